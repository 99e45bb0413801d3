package com.solvivel.callflashlight.ad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvivel.callflashlight.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's full-screen ads, one AdHolder for each placement key.
 */
public class AdManager {
    private static AdManager instance;
    private final Context context;
    private final Map<String, AdHolder> holders = new HashMap<>();

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    public void loadAd(String key, AdListener listener) {
        AdHolder holder = holders.get(key);
        if (holder == null) {
            holder = new AdHolder(context, key);
            holders.put(key, holder);
        }
        holder.setListener(listener);
        holder.load();
    }

    /** Shows the placement's ad if one is loaded, and records the time for the rate limits. */
    public void showAd(String key) {
        AdHolder holder = holders.get(key);
        if (holder != null && holder.isLoaded()) {
            NetworkUtils.recordAdShown(context);
            holder.show();
        }
    }

    public void setAdListener(String key, AdListener listener) {
        AdHolder holder = holders.get(key);
        if (holder != null) {
            holder.setListener(listener);
        }
    }

    /** Whether the download ad comes after the download rather than before it (remote config). */
    public boolean isUseNewDownloadAdStyle(Context context, boolean preload) {
        return NetworkUtils.getRemoteConfig().getBoolean("new_download_ad_style");
    }

    /** Loads the ad that a theme card's tap shows. */
    public void preloadAds(Context context, boolean newUser) {
        loadAd(newUser ? "click_ad_newuser_request" : "click_ad_request", null);
    }

    public void trackEvent(String key) {
        logEvent(context, key);
    }

    public static void logEvent(Context context, String name) {
        FirebaseAnalytics.getInstance(context).logEvent(name, null);
    }

    public static void showInterstitial(Context context, String key) {
        getInstance(context).requestAd(key);
    }

    /** Shows the placement's ad now if it is loaded, else as soon as it loads. */
    public void requestAd(final String key) {
        AdHolder holder = holders.get(key);
        if (holder != null && holder.isLoaded()) {
            showAd(key);
            return;
        }
        loadAd(key, new AdListener() {
            @Override
            public void onAdLoaded() {
                showAd(key);
            }
        });
    }
}
