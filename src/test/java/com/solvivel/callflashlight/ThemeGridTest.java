/*
 * Robolectric tests of the theme grid on MainActivity, with a local HTTP theme server serving
 * files from a directory and the app's list URL pointed at that server. Each test resets the
 * singletons, starts the server on a free port and builds the activity. Cards are read from the
 * RecyclerView after forcing a fixed layout. The tests cover the built-in themes shown before the
 * remote list arrives, the remote cards after a pause and resume, the fallback when the server is
 * down or the list reports status zero, the applied-theme badge, opening a preview, the refresh
 * spinners and the more-apps link.
 */
package com.solvivel.callflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.solvivel.callflashlight.activity.CLThemePreviewActivity;
import com.solvivel.callflashlight.activity.MainActivity;
import com.solvivel.callflashlight.application.BaseApplication;
import com.solvivel.callflashlight.utils.FileUtils;
import com.solvivel.callflashlight.utils.PrefUtils;
import com.solvivel.callflashlight.utils.ThemeConstants;
import com.solvivel.callflashlight.utils.ThemesBean;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import themeserver.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeGridTest {
    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Port 0 lets the system pick any free port; the port actually bound is read back to build
        // the list URL.
        server = ThemeServer.start(0, new File("stubs/server/themes"));
        // The URL is set before start so that the activity's list fetch goes to this server.
        ThemeConstants.themeListUrl = "http://localhost:" + server.getAddress().getPort() + "/list";
        start();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        grid = controller.get().findViewById(R.id.recyclerView);
    }

    @After
    public void tearDown() {
        // Stops the server at once, with no grace period for open exchanges.
        server.stop(0);
        controller.pause().stop().destroy();
    }

    private View card(int position) {
        // An exact 480 by 10000 px size lays out enough rows for the requested position to have a
        // bound view holder; with no layout, findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 10000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsBuiltInThemesThenRemoteOnesOnceFetched() throws Exception {
        // Only the four built-in themes exist before the fetch, and the card at position 2 shows
        // the lock.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, card(2).findViewById(R.id.item_lock).getVisibility());
        TestSupport.waitFor(() -> ThemeConstants.themeListJson != null);
        // Once the fetch has landed, a pause and resume must bring the grid to six cards, with the
        // hot and music badges on the two remote ones.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, card(4).findViewById(R.id.item_hot).getVisibility());
        assertEquals(View.VISIBLE, card(5).findViewById(R.id.item_music).getVisibility());
    }

    @Test
    public void withTheServerDownOrAStatusZeroListTheBuiltInThemesStay() throws Exception {
        TestSupport.waitFor(() -> ThemeConstants.themeListJson != null);
        // The first activity is torn down and the server stopped before a second start, so the new
        // fetch fails.
        controller.pause().stop().destroy();
        server.stop(0);
        ThemeConstants.themeListJson = null;
        start();
        // This gives the failing fetch half a second of real time to end before the reload.
        Thread.sleep(500);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(4, grid.getAdapter().getItemCount());
        controller.pause().stop().destroy();
        // A cached list whose status is 0 is ignored at start, which leaves the four built-in
        // cards.
        ThemeConstants.themeListJson = "{\"status\": 0}";
        start();
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void appliedThemesCardShowsItsUseBadgeAndVideo() throws Exception {
        TestSupport.grantGuide(true);
        // Creates an empty file at the second built-in theme's local path so its video counts as
        // present; with apply on and that path recorded as applied, card 1 must show the use badge
        // and the video, while card 0 does not.
        String video = FileUtils.getLocalPath(ThemeConstants.secondDefaultTheme);
        new File(video).getParentFile().mkdirs();
        new File(video).createNewFile();
        PrefUtils.putBoolean("apply", true);
        BaseApplication.setAppliedTheme(video);
        // Rebinding makes the cards read the new preference and the applied path.
        grid.getAdapter().notifyDataSetChanged();
        View card = card(1);
        assertEquals(View.VISIBLE, card.findViewById(R.id.item_use).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, card(0).findViewById(R.id.item_use).getVisibility());
    }

    @Test
    public void tappingACardOpensItsPreview() {
        // The click goes to the card's video_relative area, not to the card's root view.
        card(3).findViewById(R.id.video_relative).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CLThemePreviewActivity.class.getName(), intent.getComponent().getClassName());
        // Card 3 holds the built-in theme named ripple, and its position travels along as an int
        // extra.
        assertEquals("ripple", ((ThemesBean) intent.getSerializableExtra("theme")).getName());
        assertEquals(3, intent.getIntExtra("position", -1));
    }

    @Test
    public void refreshAndLoadMoreStopTheirSpinners() throws Exception {
        RefreshLayout refresh = controller.get().findViewById(R.id.refreshLayout);
        // The app ends each spinner from its own thread after real time, so a state can come and go
        // between two looks: the listener records every one. Load-more goes first, because the
        // refresh's thread calls finishLoadMore after finishRefresh and could cancel a later load-more.
        List<RefreshState> states = new CopyOnWriteArrayList<>();
        refresh.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
                states.add(newState);
            }
        });
        // autoLoadMore returns true only when it could start; the wait needs both a recorded
        // LoadFinish and the layout back at None.
        assertTrue(refresh.autoLoadMore());
        TestSupport.waitFor(() -> states.contains(RefreshState.LoadFinish) && refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoRefresh());
        TestSupport.waitFor(() -> states.contains(RefreshState.RefreshFinish) && refresh.getState() == RefreshState.None);
    }

    @Test
    public void moreAppsOpensAMarketSearch() {
        controller.get().findViewById(R.id.toolbar_moreapp).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // The more-apps button opens a store search by publisher.
        assertTrue(intent.getDataString().startsWith("market://search?q=pub:"));
    }
}
