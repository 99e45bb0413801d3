/*
 * Display-metric helpers for sizing views in pixels.
 */
package com.solvivel.callflashlight.utils;

import android.app.Activity;
import android.content.Context;

public class ScreenUtils {
    public static int dpToPx(Context context, float dp) {
        // The +0.5 rounds to nearest: 10 dp at density 2.75 is 27.5, and adding 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
