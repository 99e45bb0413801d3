/*
 * Checks for, and hides, the on-screen navigation bar.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Window;

import java.lang.reflect.Method;

public class NavBarUtils {
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavBar = false;
        // Starts from the framework's config_showNavigationBar value, or false when that resource
        // is absent, and then lets the qemu.hw.mainkeys system property override it.
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("config_showNavigationBar",
                "bool", "android");
        if (identifier > 0) {
            hasNavBar = resources.getBoolean(identifier);
        }
        try {
            // SystemProperties is reached by reflection, and any failure leaves the resource value
            // unchanged. invoke ignores its receiver argument for a static method.
            Class cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", String.class);
            String mainKeys = (String) method.invoke(cls, "qemu.hw.mainkeys");
            // "1" means hardware keys (no navigation bar), "0" forces one
            if ("1".equals(mainKeys)) {
                hasNavBar = false;
            } else if ("0".equals(mainKeys)) {
                hasNavBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavBar;
    }

    public static void hideNavigationBar(Activity activity) {
        int flag;
        // The visibility flags are chosen by SDK level, and any exception from the window is
        // swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = 3846;
        } else {
            flag = 1799;
        }
        try {
            activity.getWindow().getDecorView().setSystemUiVisibility(flag);
        } catch (Exception e) {
        }
    }

    public static void hideWindowNavigation(Window window) {
        // Makes the same choice by SDK level but catches nothing, so a null window throws.
        window.getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 5894 : 1543);
    }
}
