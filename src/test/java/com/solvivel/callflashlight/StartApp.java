/*
 * Builds MainActivity once and waits in real time for background work. For each pager page it then
 * lets the main looper settle before reading the view tree and drawing the decor view into a
 * bitmap. Output goes to standard out and to PNG files, and nothing is asserted.
 */
package com.solvivel.callflashlight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.solvivel.callflashlight.activity.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start in its host, Robolectric: MainActivity from the manifest, each page in turn,
 * the texts shown on it printed and a picture of it in target/page-N.png. Not a test:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The theme list is fetched in the background and shown from the next load on.
        Thread.sleep(1000);
        controller.pause().resume();
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View root = activity.getWindow().getDecorView();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            // Twenty rounds of a 50 ms sleep followed by a looper idle give work on other threads
            // about a second to post its results, and give the main thread time to run them.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            StringBuilder texts = new StringBuilder();
            collectTexts(root, texts);
            System.out.println("page " + page + ":" + texts);
            // The bitmap takes the decor view's laid-out size, which follows the screen set in the
            // Config qualifiers.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The path is relative to the working directory, so a target folder must already exist
            // there; PNG is lossless, so the quality value of 100 has no effect.
            try (OutputStream out = new FileOutputStream("target/page-" + page + ".png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not shown, or is clipped so that no part of it is visible, is skipped
        // together with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Only non-empty texts are printed, each in brackets after a space, in depth-first order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
