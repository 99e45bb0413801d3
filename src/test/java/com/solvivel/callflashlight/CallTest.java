/*
 * Drives CallSuspensionService with ringing, off-hook and idle phone-state broadcasts and watches
 * four effects: overlay windows in the shadow window manager, torch changes on camera "0", telecom
 * requests logged by RecordingTelecom, and the activity started at the end. setUp gives each test
 * a flash-capable camera with the torch off, overlay permission and an applied theme file, and
 * clears the log. The last test opens CallResultActivity directly and follows a page click into
 * the preview.
 */
package com.solvivel.callflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.solvivel.callflashlight.activity.CLThemePreviewActivity;
import com.solvivel.callflashlight.activity.CallResultActivity;
import com.solvivel.callflashlight.application.BaseApplication;
import com.solvivel.callflashlight.service.CallSuspensionService;
import com.solvivel.callflashlight.utils.FileUtils;
import com.solvivel.callflashlight.utils.ThemeConstants;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Puts RecordingTelecom in place of the stock TelecomManager shadow for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallTest.RecordingTelecom.class)
public class CallTest {
    /** Records what the call screen's buttons ask of the telecom service. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecom extends ShadowTelecomManager {
        /**
         * Static so the test can read it without the shadow instance, and cleared in setUp because
         * statics outlive each test. Entries end in a space, so answer then decline reads "answer
         * decline ".
         */
        static String asked = "";

        @Override
        @Implementation
        protected void acceptRingingCall() {
            asked += "answer ";
        }

        @Override
        @Implementation
        public boolean endCall() {
            asked += "decline ";
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private CameraManager cameras;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        RecordingTelecom.asked = "";
        cameras = app.getSystemService(CameraManager.class);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Camera "0" reports a flash unit, so the service has a torch to drive.
        shadowOf(cameras).addCamera("0", back);
        // Starts with the torch off, so flashing shows up as a change from false.
        cameras.setTorchMode("0", false);
        // Grants overlay permission so the service may add its call screen window.
        ShadowSettings.setCanDrawOverlays(true);
        String video = FileUtils.getLocalPath(ThemeConstants.firstDefaultTheme);
        new File(video).getParentFile().mkdirs();
        // An empty file at the local path of the first built-in theme gives the applied theme a
        // video file without any download.
        new File(video).createNewFile();
        BaseApplication.setAppliedTheme(video);
    }

    /**
     * The three extras turn the service's features on or off; the tests set them all true or all
     * false.
     */
    private void startService(boolean apply, boolean flash, boolean result) {
        Robolectric.buildService(CallSuspensionService.class, new Intent()
                .putExtra("enableApply", apply).putExtra("enableFlash", flash).putExtra("enableResult", result))
                .create().startCommand(0, 1);
    }

    private void phone(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
        // Runs the receiver and anything it posts before the test looks at the outcome.
        ShadowLooper.idleMainLooper();
    }

    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews();
    }

    /**
     * Samples the torch every 50 ms of looper time for at most 10 steps, 500 ms in all. It returns
     * true at the first reading that differs from the start, so a flash slower than that window
     * reads as no change.
     */
    private boolean torchChanges() throws Exception {
        boolean first = shadowOf(cameras).getTorchMode("0");
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (shadowOf(cameras).getTorchMode("0") != first) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void ringingCallShowsTheThemeAndFlashesUntilAnsweredThenTheResultPageOpens() throws Exception {
        startService(true, true, true);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        // One overlay: the call screen, showing the broadcast number.
        assertEquals(1, overlays().size());
        View screen = overlays().get(0);
        assertEquals("5550100", ((TextView) screen.findViewById(R.id.call_number)).getText().toString());
        assertTrue(torchChanges());
        screen.findViewById(R.id.call_answer).performClick();
        screen.findViewById(R.id.call_decline).performClick();
        // Both taps reach the telecom service, in the order they were made, while the screen is
        // up.
        assertEquals("answer decline ", RecordingTelecom.asked);
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(overlays().isEmpty());
        // Off-hook must remove the screen and stop the flashing with the torch left off.
        assertFalse(torchChanges());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        // Going idle must start the result page.
        assertEquals(CallResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachFeatureFollowsItsFlag() throws Exception {
        startService(false, false, false);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(overlays().isEmpty());
        assertFalse(torchChanges());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        // With every flag false, none of the three effects appears.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resultPageShowsUpToSixThemesAndMoreAndOpensThemAsFromIt() {
        CallResultActivity page = Robolectric.setupActivity(CallResultActivity.class);
        ViewPager pager = page.findViewById(R.id.result_pager);
        assertEquals(5, pager.getAdapter().getCount());
        pager.getChildAt(1).performClick();
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(CLThemePreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        CLThemePreviewActivity preview = Robolectric.buildActivity(CLThemePreviewActivity.class, intent).setup().get();
        // Position 1 shows ThemeAssets.NAMES[1], "Dad", as the sample caller.
        assertEquals("Dad", ((TextView) preview.findViewById(R.id.item_overlay_caller_name)).getText().toString());
        assertEquals("call_result", intent.getStringExtra("key_download_from_call_reuslt_page"));
    }
}
