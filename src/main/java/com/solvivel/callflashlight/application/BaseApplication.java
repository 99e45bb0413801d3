package com.solvivel.callflashlight.application;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvivel.callflashlight.activity.MainActivity;
import com.solvivel.callflashlight.utils.NetworkUtils;
import com.solvivel.callflashlight.utils.PrefUtils;

import app.config.RemoteConfigManager;

public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        RemoteConfigManager remoteConfig = RemoteConfigManager.getInstance(this);
        remoteConfig.setupRemoteConfig();
        remoteConfig.fetchRemoteConfig();
    }

    public static Context getContext() {
        return context;
    }

    /** The local path of the applied theme's video, or "" before any theme was applied. */
    public static String getAppliedTheme() {
        return PrefUtils.getString("applied_theme");
    }

    public static void setAppliedTheme(String localPath) {
        PrefUtils.putString("applied_theme", localPath);
    }

    /** Whether the user is in the app's own screens, rather than come from a call's result page. */
    public static boolean isInApp() {
        return MainActivity.running;
    }

    public static boolean isAdEnabled() {
        return NetworkUtils.getRemoteConfig().getBoolean("ad_enabled");
    }

    /** Whether the call screen plays the theme video's sound instead of the ringtone. */
    public static void setUseVideoVoice(boolean useVideoVoice) {
        PrefUtils.putBoolean("use_video_voice", useVideoVoice);
    }

    public static void onResultPageDownload() {
        FirebaseAnalytics.getInstance(context).logEvent("result_page_download", null);
    }
}
