package com.solvivel.callflashlight.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Random;

public class NetworkUtils {
    private static final String LAST_AD_SHOWN = "last_ad_show";

    public static FirebaseRemoteConfig getRemoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * An ad placement's rate limit, from the remote config values under its three keys: no ad in
     * the first firstTimeKey seconds after install, nor within intervalKey seconds of the last ad
     * shown (recordAdShown), and then only rateKey percent of the time.
     */
    public static boolean shouldShowAd(Context context, String firstTimeKey, String intervalKey, String rateKey) {
        FirebaseRemoteConfig config = getRemoteConfig();
        long now = System.currentTimeMillis();
        long lastShow = context.getSharedPreferences("call_flash_config", Context.MODE_PRIVATE).getLong(LAST_AD_SHOWN, 0);
        return now - UserUtils.getInstallTime() >= config.getLong(firstTimeKey) * 1000
                && now - lastShow >= config.getLong(intervalKey) * 1000
                && new Random().nextInt(100) < config.getLong(rateKey);
    }

    /** The time that shouldShowAd counts the interval from. */
    public static void recordAdShown(Context context) {
        context.getSharedPreferences("call_flash_config", Context.MODE_PRIVATE).edit().putLong(LAST_AD_SHOWN, System.currentTimeMillis()).apply();
    }
}
