/*
 * Robolectric tests of the theme preview activity, each opened with the exact intent that a tap on
 * a grid card produces. Singletons are reset and the list URL points at a local port with no
 * server, so only the built-in themes appear unless a test starts the theme server. Tests unzip or
 * download a theme's video while recording the button's labels. They then tap Apply under
 * different permission states and check the guide dialog, the notification-access hint, the voice
 * choice, the saved preferences, the applied theme and the started call-screen service. Locked
 * themes, leaving during an unzip and the back key are covered as well.
 */
package com.solvivel.callflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.solvivel.callflashlight.activity.CLThemePreviewActivity;
import com.solvivel.callflashlight.activity.MainActivity;
import com.solvivel.callflashlight.activity.PermissionGuideActivity;
import com.solvivel.callflashlight.application.BaseApplication;
import com.solvivel.callflashlight.service.CallSuspensionService;
import com.solvivel.callflashlight.utils.FileUtils;
import com.solvivel.callflashlight.utils.PrefUtils;
import com.solvivel.callflashlight.utils.ThemeConstants;
import com.solvivel.callflashlight.utils.ThemesBean;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.permission.dialog.PermissionDialogFragment;
import themeserver.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class ThemePreviewTest {
    private CLThemePreviewActivity preview;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // No server listens on this port, so the list fetch fails and the grid keeps only its
        // built-in themes.
        ThemeConstants.themeListUrl = "http://localhost:1/list";
    }

    /** Opens the preview as a tap on the grid's card does. */
    private Intent tapCard(int position) {
        // A new MainActivity is built for each tap, so the intent comes from the grid's own click
        // handling.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = main.get().findViewById(R.id.recyclerView);
        // A 20000 px tall layout binds every card, so even position 5 has a view holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 20000);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_relative).performClick();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private CLThemePreviewActivity open(Intent intent) {
        // Building the activity with the card's intent passes the theme and position extras
        // exactly as a tap does.
        preview = Robolectric.buildActivity(CLThemePreviewActivity.class, intent).setup().get();
        return preview;
    }

    private String label() {
        return ((TextView) preview.findViewById(R.id.button_theme_preview)).getText().toString();
    }

    private void tapApply() {
        preview.findViewById(R.id.button_theme_preview).performClick();
        // Idling runs whatever the click posted to the main thread before the test looks at the
        // result.
        ShadowLooper.idleMainLooper();
    }

    /** Unpacks the theme as a tap on "Unzip" does, and returns the labels shown meanwhile. */
    private StringBuilder unzip() throws InterruptedException {
        StringBuilder labels = new StringBuilder();
        ((TextView) preview.findViewById(R.id.button_theme_preview)).addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
                labels.append(s).append('|');
            }

            public void afterTextChanged(android.text.Editable s) {
            }
        });
        tapApply();
        // Waits for at least one change and for the label to leave Loading, whether it ends at
        // Apply It or falls back to Unzip.
        TestSupport.waitFor(() -> labels.length() > 0 && !label().startsWith("Loading"));
        return labels;
    }

    @Test
    public void previewShowsTheThemeAndUnzipsItsVideo() throws Exception {
        // Card 0 is a voice theme whose video is not yet unpacked, so the button reads Unzip and
        // the video view is hidden.
        open(tapCard(0));
        assertEquals("Mom", ((TextView) preview.findViewById(R.id.item_overlay_caller_name)).getText().toString());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.ly_flag_voice).getVisibility());
        assertEquals("Unzip", label());
        assertEquals(View.GONE, preview.findViewById(R.id.video_view).getVisibility());
        StringBuilder labels = unzip();
        // There must be one or more progress labels, each Loading, two spaces and a percentage,
        // followed by Apply It last.
        assertTrue(labels.toString(), labels.toString().matches("(Loading  \\d+%\\|)+Apply It\\|"));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.video_view).getVisibility());
        assertTrue(new File(FileUtils.getLocalPath(ThemeConstants.firstDefaultTheme)).exists());
    }

    @Test
    public void remoteThemeDownloadsAndAFailedOneGoesBackToUnzip() throws Exception {
        HttpServer server = ThemeServer.start(0, new File("stubs/server/themes"));
        String base = "http://localhost:" + server.getAddress().getPort();
        ThemeConstants.themeListUrl = base + "/list";
        // This first tap only starts an activity so that its fetch fills themeListJson; after
        // that, cards 4 and 5 are the remote themes.
        tapCard(0);
        TestSupport.waitFor(() -> ThemeConstants.themeListJson != null);
        Intent intent = tapCard(4);
        // A remote theme's URL is a path on the server, so unzipping it means downloading it
        // first.
        assertEquals(base + "/files/galaxy/video.mp4", ((ThemesBean) intent.getSerializableExtra("theme")).getUrl());
        open(intent);
        assertEquals("Unzip", label());
        assertTrue(unzip().toString().endsWith("Apply It|"));
        open(tapCard(5));
        // Stopping the server before Apply makes the download of the next remote theme fail; the
        // label must go back to Unzip and leave no file at its local path.
        server.stop(0);
        tapApply();
        TestSupport.waitFor(() -> label().equals("Unzip"));
        assertFalse(new File(FileUtils.getLocalPath(base + "/files/lava/video.mp4")).exists());
    }

    @Test
    public void leavingTheScreenCancelsTheUnzip() throws Exception {
        Intent intent = tapCard(3);
        ActivityController<CLThemePreviewActivity> controller = Robolectric.buildActivity(CLThemePreviewActivity.class, intent).setup();
        preview = controller.get();
        preview.findViewById(R.id.button_theme_preview).performClick();
        // Stopping during the unzip must freeze the label: after 300 ms and an idle it still reads
        // what it read at stop.
        controller.pause().stop();
        String stopped = label();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(stopped, label());
    }

    @Test
    public void applyWithoutTheRuntimePermissionsOpensTheGuideDialog() throws Exception {
        open(tapCard(1));
        // Unzipping first turns the button into Apply It, so the next tap is the apply.
        unzip();
        tapApply();
        // Nothing was granted in this test, so apply shows the guide dialog under its class name
        // and saves nothing.
        assertTrue(preview.getSupportFragmentManager().findFragmentByTag(PermissionDialogFragment.class.getName()).isAdded());
        assertFalse(PrefUtils.getBoolean("apply", false));
    }

    @Test
    public void applyWithoutNotificationAccessOffersItsSettingsAndGuide() throws Exception {
        // Runtime permissions are granted but notification access is left out, so apply shows a
        // hint dialog instead.
        TestSupport.grantGuide(false);
        open(tapCard(1));
        unzip();
        tapApply();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        // Both the dialog's content and its first child are clicked, so the test passes whichever
        // of them holds the listener.
        hint.findViewById(android.R.id.content).performClick();
        ((android.view.ViewGroup) hint.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The guide activity is looked for only after 500 ms of delayed main-looper work.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(PermissionGuideActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyRecordsTheThemeStartsTheCallScreenAndCloses() throws Exception {
        TestSupport.grantGuide(true);
        Intent intent = tapCard(1);
        open(intent);
        unzip();
        // With everything granted, applying card 1 saves the preference, records the local video
        // path as applied, starts the call suspension service with apply on, and finishes.
        tapApply();
        assertTrue(preview.isFinishing());
        assertTrue(PrefUtils.getBoolean("apply", false));
        assertEquals(FileUtils.getLocalPath(ThemeConstants.secondDefaultTheme), BaseApplication.getAppliedTheme());
        Intent service = TestSupport.lastStartedService();
        assertEquals(CallSuspensionService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("enableApply", false));
        // Opening the same theme again must show it as already applied.
        open(intent);
        assertEquals("Applied Successfully", label());
    }

    @Test
    public void voiceThemeOffersSystemOrVideoSoundFirst() throws Exception {
        TestSupport.grantGuide(true);
        open(tapCard(0));
        unzip();
        // A voice theme first stops at a choice between system and video sound; choosing video
        // saves use_video_voice and only then closes the preview.
        tapApply();
        assertFalse(preview.isFinishing());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.voice_choose_layout).getVisibility());
        preview.findViewById(R.id.voice_choose_video).performClick();
        assertTrue(PrefUtils.getBoolean("use_video_voice", false));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void lockedThemeStaysLockedAndOffersAnotherTheme() throws Exception {
        open(tapCard(2));
        View unlock = preview.findViewById(R.id.button_theme_unlock);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        unlock.performClick();
        // No rewarded ad can load during the test, so the ad choice only shows the failure toast
        // and the theme stays locked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ad).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("RewardedVideoAdFailedToLoad, Please try later", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, unlock.getVisibility());
        unlock.performClick();
        // The other choice opens the preview of card 1, named sunset, and closes this one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_other).performClick();
        Intent other = shadowOf(preview).getNextStartedActivity();
        assertEquals(1, other.getIntExtra("position", -1));
        assertEquals("sunset", ((ThemesBean) other.getSerializableExtra("theme")).getName());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void backLeavesThePreview() {
        open(tapCard(3));
        // A single back key press is enough to finish the preview.
        preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(preview.isFinishing());
    }
}
