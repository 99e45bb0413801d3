/*
 * Builds a trail of visited paths in static state shared across the app: "A" then "B" gives
 * "A-B-". A call with report true logs the trail and then empties it.
 */
package app.util;

import android.content.Context;

public class InAppPathTracker {
    private static String pathLog = "";
    private static boolean disabled = false;

    public static void recordPath(Context context, String path, boolean report) {
        if (!disabled) {
            pathLog += (path + "-");
            if (report) {
                Analytics.logEvent(context, "Inapp_old_path", pathLog);
                pathLog = "";
            }
        }
    }

    public static void setDisabled(boolean disable) {
        disabled = disable;
    }
}
