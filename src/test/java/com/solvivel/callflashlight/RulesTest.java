/*
 * Rule checks on app helpers, run under Robolectric so they get an application context: parsing a
 * remote theme entry from JSON, mapping theme video URLs to paths under the files directory, the
 * ad interval check around recordAdShown, and the repeating speed table of the mode adapter.
 */
package com.solvivel.callflashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draletro.ui.adapter.ModeAdapter;
import com.solvivel.callflashlight.utils.FileUtils;
import com.solvivel.callflashlight.utils.NetworkUtils;
import com.solvivel.callflashlight.utils.ThemesBean;
import com.solvivel.callflashlight.utils.ThemesBeanFromJson;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void remoteEntryNeedsNameVideoAndImageAndDefaultsTheRest() throws Exception {
        ThemesBean theme = ThemesBeanFromJson.parse(new JSONObject("{\"name\":\"a\",\"video\":\"http://h/a.mp4\",\"image\":\"http://h/a.jpg\",\"isLock\":1}"));
        assertEquals("http://h/a.jpg", theme.getPreviewImageUrl());
        // isLock carries through as the lock flag, and the missing voice field defaults to 0.
        assertEquals(1, theme.getLockFlag());
        assertEquals(0, theme.getIsVoice());
        // Without a video field, parse gives null rather than a half-filled theme.
        assertNull(ThemesBeanFromJson.parse(new JSONObject("{\"name\":\"a\",\"image\":\"http://h/a.jpg\"}")));
    }

    @Test
    public void themeVideosUnpackUnderFilesByTheirUrlsPath() {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertEquals(new File(files, "themes/mp4/a/video.mp4").getPath(), FileUtils.getLocalPath("asset:///mp4/a/video.mp4"));
        assertEquals(new File(files, "themes/files/b/video.mp4").getPath(), FileUtils.getLocalPath("http://localhost:8765/files/b/video.mp4"));
        // An empty URL maps to an empty path, not to the themes directory.
        assertEquals("", FileUtils.getLocalPath(""));
    }

    @Test
    public void adsWaitTheirIntervalAfterTheLastAdShown() {
        // With no ad recorded yet the check passes; right after recordAdShown the same keys report
        // that the interval has not passed.
        assertTrue(NetworkUtils.shouldShowAd(RuntimeEnvironment.getApplication(), "adshow_firsttime_back", "back_ad_time", "back_ad"));
        NetworkUtils.recordAdShown(RuntimeEnvironment.getApplication());
        assertFalse(NetworkUtils.shouldShowAd(RuntimeEnvironment.getApplication(), "adshow_firsttime_back", "back_ad_time", "back_ad"));
    }

    @Test
    public void modesRepeatEveryTenWithTheirSpeeds() {
        ModeAdapter modes = new ModeAdapter(RuntimeEnvironment.getApplication());
        assertEquals(0, modes.getSpeed(modes.getCenterPosition()));
        assertEquals(-2, modes.getSpeed(1073741820));
        assertEquals(-1, modes.getSpeed(11));
        assertEquals(7, modes.getSpeed(9));
        // Selecting a far position brings the center back to 5, the same place within its block of
        // ten.
        modes.select(1073741825);
        assertEquals(5, modes.getCenterPosition());
    }
}
