/*
 * Install-time checks, used here for new-user status and, through getInstallTime, by NetworkUtils
 * for the first-ad delay.
 */
package com.solvivel.callflashlight.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.solvivel.callflashlight.application.BaseApplication;

public class UserUtils {
    /** A user in the first day after installing the app. */
    public static boolean isNewUser() {
        return System.currentTimeMillis() - getInstallTime() < DateUtils.DAY_IN_MILLIS;
    }

    static long getInstallTime() {
        Context context = BaseApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // A time of 0 puts the install at the epoch, so isNewUser reads false and any first-ad
            // delay counts as passed.
            return 0;
        }
    }
}
