/*
 * Checks the flashlight page at index 1 of MainActivity's pager: the camera permission request,
 * the on/off switch, a blinking mode, SOS, releasing the torch on leaving the page, and the skin
 * picker. setUp gives camera "0" a flash, opens the page and keeps the inner FlashLightFragment's
 * view in light for the tests to tap. The torch state is read back from the shadow CameraManager
 * while the main looper advances in 50 ms steps.
 */
package com.solvivel.callflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.draletro.ui.FLRedefinePopSelectWindow;
import com.draletro.ui.FlashLightFragment;
import com.google.android.gms.ads.AdView;
import com.solvivel.callflashlight.activity.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.permission.dialog.LightFragment;
import app.util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class FlashLightTest {
    private CameraManager cameras;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ViewPager pager;
    private View light;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", back);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.view_pager);
        // Jumps to page 1 without animation; the idle that follows lets its fragments be created
        // before inner() looks for them.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        light = inner().getView();
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy, so each test ends with its lifecycle
        // run to the end.
        controller.pause().stop().destroy();
    }

    /**
     * The flashlight fragment is a child of LightFragment, stored with its class name as tag; the
     * result is null when no LightFragment is found.
     */
    private FlashLightFragment inner() {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof LightFragment) {
                return (FlashLightFragment) page.getChildFragmentManager().findFragmentByTag(FlashLightFragment.class.getName());
            }
        }
        return null;
    }

    private boolean torch() throws Exception {
        return shadowOf(cameras).getTorchMode("0");
    }

    private void tapSwitch() throws InterruptedException {
        Thread.sleep(210);
        light.findViewById(R.id.control_switcher).performClick();
    }

    /** Counts the torch's changes over the time given. */
    private int toggles(long ms) throws Exception {
        int changes = 0;
        boolean last = torch();
        // Samples every 50 ms, so 2000 ms is 40 samples; two changes within one step cancel out
        // and go uncounted.
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (torch() != last) {
                changes++;
                last = !last;
            }
        }
        return changes;
    }

    @Test
    public void asksForTheCameraAndToastsADenial() {
        assertEquals(Manifest.permission.CAMERA, TestSupport.answerPermissions(activity, PackageManager.PERMISSION_DENIED)[0]);
        assertEquals("camera permission denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchLightsTheCentredModeAndTurnsItOff() throws Exception {
        tapSwitch();
        assertTrue(torch());
        // No change in 2000 ms means the mode in the centre gives steady light.
        assertEquals(0, toggles(2000));
        tapSwitch();
        assertFalse(torch());
    }

    @Test
    public void choosingABlinkingModeWhileOnBlinksEveryThousandBySpeedMs() throws Exception {
        tapSwitch();
        RecyclerView modes = light.findViewById(R.id.control_scroll);
        // The rightmost visible mode; after it is clicked, 40 steps of 50 ms (2000 ms) pass before
        // its label is read.
        View right = modes.getChildAt(modes.getChildCount() - 1);
        right.performClick();
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("1 Hz", ((android.widget.TextView) right).getText().toString());
        // At least 5 changes in 3000 ms means a change about every 600 ms or sooner.
        assertTrue(toggles(3000) >= 5);
    }

    @Test
    public void sosRunsTheSosPatternAndLocksTheList() throws Exception {
        View sos = light.findViewById(R.id.light_sos);
        sos.performClick();
        RecyclerView modes = light.findViewById(R.id.control_scroll);
        // While SOS runs, the mode list may not scroll.
        assertFalse(modes.getLayoutManager().canScrollHorizontally());
        // SOS is nine signals (three short, three long, three short), each an on and an off, so 18
        // changes within 6800 ms.
        assertEquals(18, toggles(6800));
        sos.performClick();
        // A second tap unlocks the list and leaves the torch off.
        assertTrue(modes.getLayoutManager().canScrollHorizontally());
        assertFalse(torch());
    }

    @Test
    public void leavingThePageReleasesTheTorch() throws Exception {
        tapSwitch();
        assertTrue(torch());
        // Switching to page 0 must turn the torch off.
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        assertFalse(torch());
    }

    @Test
    public void pickedSkinBecomesThePanelAndIsSaved() throws Exception {
        light.findViewById(R.id.control_skin).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is looked up in the platform fragment manager, not the support one, under its
        // class name.
        FLRedefinePopSelectWindow picker = (FLRedefinePopSelectWindow) activity.getFragmentManager()
                .findFragmentByTag(FLRedefinePopSelectWindow.class.getName());
        ViewGroup skins = picker.getView().findViewById(R.id.skin_list);
        assertEquals(3, skins.getChildCount());
        android.graphics.drawable.Drawable before = light.findViewById(R.id.control_panel).getBackground();
        skins.getChildAt(1).performClick();
        // Polls until the panel's background differs from the one saved before the click.
        TestSupport.waitFor(() -> light.findViewById(R.id.control_panel).getBackground() != before);
        // The choice is saved twice: as a "skin" string in call_flash_config and as index 1 under
        // usedSkin through PrefsHelper.
        assertNotNull(activity.getSharedPreferences("call_flash_config", 0).getString("skin", null));
        assertEquals(1, PrefsHelper.getInt(activity, "usedSkin", -1));
        assertTrue(activity.findViewById(R.id.fl_banner) instanceof ViewGroup);
        assertTrue(((ViewGroup) activity.findViewById(R.id.fl_banner)).getChildAt(0) instanceof AdView);
    }
}
