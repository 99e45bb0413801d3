/*
 * Robolectric tests of the permission dialog fragment, shown on a bare FragmentActivity. Each test
 * opens the dialog through the activity's fragment manager, clicks its rows and answers the
 * runtime permission requests those clicks make through TestSupport. Row backgrounds are compared
 * by the drawable resource they were created from. A pause and resume cycle then shows which rows
 * stop taking clicks once their permissions are granted.
 */
package com.solvivel.callflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.solvivel.callflashlight.activity.PermissionGuideActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.permission.dialog.PermissionDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class PermissionGuideTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh activity and dialog from
     * these initializers.
     */
    private ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    private FragmentActivity activity = controller.get();
    private PermissionDialogFragment guide = new PermissionDialogFragment();

    private View show() {
        guide.show(activity.getSupportFragmentManager(), "guide");
        // show only queues the transaction; running it now creates the fragment's view, and
        // getView would otherwise still be null.
        activity.getSupportFragmentManager().executePendingTransactions();
        return guide.getView();
    }

    private int background(View row) {
        // The shadow records which resource the background was inflated from, so two states can be
        // told apart by an int.
        return shadowOf(row.getBackground()).getCreatedFromResId();
    }

    private String[] grantRequest() {
        return TestSupport.answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
    }

    @Test
    public void grantedRowsTurnPressedAndTakeNoMoreClicks() {
        View view = show();
        View phone = view.findViewById(R.id.permission_camera);
        assertEquals(R.drawable.permission_background, background(phone));
        phone.performClick();
        // The camera row asks for the first four guide permissions in one request; the screen row
        // then asks only for the fifth.
        assertEquals(Arrays.asList(TestSupport.GUIDE_PERMISSIONS).subList(0, 4), Arrays.asList(grantRequest()));
        assertEquals(R.drawable.permission_background_press, background(phone));
        View storage = view.findViewById(R.id.permission_screen);
        storage.performClick();
        assertEquals(Arrays.asList(TestSupport.GUIDE_PERMISSIONS).subList(4, 5), Arrays.asList(grantRequest()));
        assertEquals(R.drawable.permission_background_press, background(storage));
        // After a pause and resume, both granted rows must stop being clickable, while the phone
        // row, which was never granted, still takes clicks.
        controller.pause().resume();
        assertFalse(phone.isClickable());
        assertFalse(storage.isClickable());
        assertTrue(view.findViewById(R.id.permission_phone).isClickable());
    }

    @Test
    public void notificationRowOpensTheSettingsThenTheGuideScreen() {
        show().findViewById(R.id.permission_phone).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The guide activity is looked for only after the main looper has run 500 ms of delayed
        // work.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(PermissionGuideActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeDismisses() {
        show().findViewById(R.id.close_dialog).performClick();
        // Dismissal is also a fragment transaction, so it is run before isAdded is checked.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(guide.isAdded());
    }
}
