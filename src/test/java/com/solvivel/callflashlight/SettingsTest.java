/*
 * Robolectric tests of the settings page of MainActivity, reached by moving the view pager to page
 * 2 before each test. Switches are pressed as a user would press them, and the tests then read the
 * saved preferences and the last service intent started, which carries all three enable flags
 * together. The flash switch is followed through a shadow camera with a torch callback. The
 * call-screen switch is followed through the permission guide nested in the settings fragment, and
 * the other rows through the intents and dialogs they start. Singletons are reset first so that no
 * state carries over from an earlier test.
 */
package com.solvivel.callflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.google.android.gms.ads.AdView;
import com.solvivel.callflashlight.activity.MainActivity;
import com.solvivel.callflashlight.activity.PrivacyPolicyActivity;
import com.solvivel.callflashlight.utils.PrefUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.permission.dialog.PermissionDialogFragment;
import app.permission.dialog.SettingFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // This must run before the activity is built, so that the singletons are made again with
        // this test's context.
        TestSupport.resetSingletons();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // The full teardown keeps this activity from living on into the next test.
        controller.pause().stop().destroy();
    }

    private void press(int id) {
        ToggleButton toggle = activity.findViewById(id);
        // The click happens while the button reports isPressed, as during a real touch, so code
        // that checks isPressed to tell a tap from a programmatic change treats it as a tap.
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void switchesSaveTheirPrefsAndRestartTheServiceWithAllThreeFlags() throws Exception {
        press(R.id.switch_enable_call_result);
        assertFalse(PrefUtils.getBoolean("result", true));
        // lastStartedService empties the queue of started services, so each call sees only starts
        // made since the previous call.
        Intent service = TestSupport.lastStartedService();
        // Turning result off restarts the service with every flag, and the other two still come
        // through as false.
        assertFalse(service.getBooleanExtra("enableResult", true));
        assertFalse(service.getBooleanExtra("enableFlash", true));
        assertFalse(service.getBooleanExtra("enableApply", true));

        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // A camera with a flash unit is added to the shadow camera manager so the blink has a
        // torch to switch.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);
        AtomicInteger flashes = new AtomicInteger();
        // Counts each change of the torch to on; the callback runs on the main looper, which
        // waitFor keeps idling.
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                if (enabled) {
                    flashes.incrementAndGet();
                }
            }
        }, new Handler(Looper.getMainLooper()));
        press(R.id.switch_enable_flash);
        assertTrue(PrefUtils.getBoolean("flash", false));
        service = TestSupport.lastStartedService();
        assertTrue(service.getBooleanExtra("enableFlash", false));
        // The result flag from the first press is still off in this newer intent, so each restart
        // sends the saved state of every switch.
        assertFalse(service.getBooleanExtra("enableResult", true));
        // The blink runs on the app's own thread: wait until it has flashed twice and ended dark.
        TestSupport.waitFor(() -> flashes.get() == 2 && !shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void callScreenNeedsThePermissionsElseTheGuideOpensAndTheSwitchStaysOff() {
        press(R.id.switch_enable_apply);
        ToggleButton callScreen = activity.findViewById(R.id.switch_enable_apply);
        // The press is refused: the toggle ends unchecked, nothing is saved, and the guide dialog
        // is shown instead.
        assertFalse(callScreen.isChecked());
        assertFalse(PrefUtils.getBoolean("apply", false));
        assertTrue(guide().isAdded());
        // With every guide permission granted and notification access set, the same press is
        // accepted.
        TestSupport.grantGuide(true);
        press(R.id.switch_enable_apply);
        assertTrue(PrefUtils.getBoolean("apply", false));
        assertTrue(TestSupport.lastStartedService().getBooleanExtra("enableApply", false));
    }

    private Fragment guide() {
        // The guide is a child of the settings fragment, tagged with the dialog class name, so
        // pending child transactions are run first to find a dialog that was just shown.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof SettingFragment) {
                page.getChildFragmentManager().executePendingTransactions();
                return page.getChildFragmentManager().findFragmentByTag(PermissionDialogFragment.class.getName());
            }
        }
        return null;
    }

    @Test
    public void rowsOpenTheirScreensAndTheVersionShows() {
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());
        activity.findViewById(R.id.ll_more).performClick();
        assertTrue(nextStarted().getDataString().startsWith("market://search"));
        activity.findViewById(R.id.main_share).performClick();
        // The started intent wraps the one the app built in EXTRA_INTENT, as a chooser intent
        // does, so it is unwrapped here.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with id= followed by this app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + activity.getPackageName()));
        activity.findViewById(R.id.main_about).performClick();
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.main_show_permission).performClick();
        assertTrue(guide().isAdded());
        activity.findViewById(R.id.feedback).performClick();
        // The feedback row opens a dialog, and the shadow hands back the latest one shown.
        android.app.Dialog feedback = ShadowDialog.getLatestDialog();
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Great flash");
        feedback.findViewById(R.id.feedback_send).performClick();
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Color Call Flash"));
        assertEquals("Great flash", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The banner container's first child must be an ad view once the page is set up.
        assertTrue(((ViewGroup) activity.findViewById(R.id.fl_banner_s)).getChildAt(0) instanceof AdView);
    }
}
