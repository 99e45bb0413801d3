/*
 * Lets callers pass only a key: booleans and flags go through PrefsHelper, while strings go
 * straight to the "call_flash_config" file through prefs(), with "" for a missing string.
 */
package com.solvivel.callflashlight.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvivel.callflashlight.application.BaseApplication;

import app.util.PrefsHelper;

/**
 * app.util.PrefsHelper's "call_flash_config" preferences, reached through the application's
 * context so that callers need none.
 */
public class PrefUtils {
    public static boolean getBoolean(String key, boolean defValue) {
        return PrefsHelper.getBoolean(BaseApplication.getContext(), key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        PrefsHelper.putBoolean(BaseApplication.getContext(), key, value);
    }

    public static boolean isEnabled(String key) {
        return PrefsHelper.getFlag(BaseApplication.getContext(), key);
    }

    /** A missing key reads as "". */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // commit() blocks until the value is written to storage, unlike the apply() in
        // NetworkUtils.recordAdShown.
        prefs().edit().putString(key, value).commit();
    }

    private static SharedPreferences prefs() {
        // BaseApplication.getContext() is set in BaseApplication.onCreate, so every helper here
        // needs the application created first.
        return BaseApplication.getContext().getSharedPreferences("call_flash_config", Context.MODE_PRIVATE);
    }
}
