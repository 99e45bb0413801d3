/*
 * Starts MainActivity under Robolectric and checks its pager and one remote config value after
 * startup.
 */
package com.solvivel.callflashlight;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.solvivel.callflashlight.activity.MainActivity;
import com.solvivel.callflashlight.utils.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsOnThreePages() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs work posted to the main looper during startup before anything is checked.
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Expects back_ad_time to read 60 once the activity has started, with no fetch made by the
        // test.
        assertEquals(60, NetworkUtils.getRemoteConfig().getLong("back_ad_time"));
    }
}
