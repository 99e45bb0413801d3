package com.solvivel.callflashlight.utils;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.MobileAds;
import com.solvivel.callflashlight.application.BaseApplication;

import app.permission.dialog.PermissionDialogFragment;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The checks behind the permission guide's rows: the phone group, storage and notification access.
 */
public class AdUtils {
    public static void init() {
        MobileAds.initialize(BaseApplication.getContext());
    }

    /** The guide's runtime permissions: the phone group and storage. */
    public static boolean hasScreenPermission() {
        Context context = BaseApplication.getContext();
        return EasyPermissions.hasPermissions(context, PermissionDialogFragment.phonePermissions)
                && EasyPermissions.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Every row of the guide: its runtime permissions and notification access. */
    public static boolean hasAllPermissions() {
        Context context = BaseApplication.getContext();
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return hasScreenPermission() && listeners != null && listeners.contains(context.getPackageName());
    }
}
