package app.tracking;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppTracker {
    /** One use of a feature: a theme opened or an ad offered. */
    public static void trackUsage(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("app_usage", null);
    }

    /** A theme's preview launched. */
    public static void trackLaunch(Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("app_launch", null);
    }
}
