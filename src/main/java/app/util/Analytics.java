/*
 * Static hooks for event logging and for page start, end, resume and pause. Every body here is
 * empty, so each call returns at once without effect.
 */
package app.util;

import android.content.Context;

import java.util.Map;

public class Analytics {
    public static void logEvent(Context context, String name, String s1) {
    }

    public static void logEventWithParams(Context context, String name,
                                          Map<String, String> properties, int screen) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
