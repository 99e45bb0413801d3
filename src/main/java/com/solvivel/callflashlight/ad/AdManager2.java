package com.solvivel.callflashlight.ad;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AdManager2 {
    public static void logEvent(Context context, String name) {
        FirebaseAnalytics.getInstance(context).logEvent(name, null);
    }

    public static void showInterstitial(Context context, String key) {
        AdManager.getInstance(context).requestAd(key);
    }
}
