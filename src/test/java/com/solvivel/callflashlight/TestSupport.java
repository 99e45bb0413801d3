package com.solvivel.callflashlight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What the tests share: the app's singletons made anew, permissions, and waiting on threads. */
final class TestSupport {
    static final String[] GUIDE_PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The singletons keep the context of the test that made them. */
    static void resetSingletons() throws ReflectiveOperationException, InterruptedException {
        for (Class<?> type : new Class<?>[]{app.core.device.flash.FlashController.class,
                com.solvivel.callflashlight.ad.AdManager.class, app.themes.ThemesManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // A list fetch that an earlier test started ends first, so that its text can't land in this test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(app.theme.data.ThemeListRequest.class.getName())) {
                    thread.join(20000);
                    break;
                }
            }
        }
        com.solvivel.callflashlight.utils.ThemeConstants.themeListJson = null;
    }

    /** Grants every row of the permission guide; without notification access when all is false. */
    static void grantGuide(boolean all) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(GUIDE_PERMISSIONS);
        if (all) {
            Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                    app.getPackageName() + "/com.solvivel.callflashlight.service.NotificationService");
        }
    }

    /** Answers the activity's last runtime permission request as the system does, every one alike. */
    static String[] answerPermissions(android.app.Activity activity, int answer) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (answer == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, answer);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return request.requestedPermissions;
    }

    static android.content.Intent lastStartedService() {
        android.content.Intent last = null;
        for (android.content.Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    /** Runs the main looper until the condition holds, while other threads work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
