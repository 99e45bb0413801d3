/*
 * Sends one analytics event through the context's Firebase Analytics instance, with the category
 * and label as its two string parameters.
 */
package app.event;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventLogger {
    public static void logEvent(Context context, String event, String category, String label) {
        Bundle params = new Bundle();
        params.putString("category", category);
        params.putString("label", label);
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }
}
