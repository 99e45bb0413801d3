/*
 * Hosts three fragments in a ViewPager and keeps three tab views in step with it. Tapping a tab
 * moves the pager to its page, and each page change, whether by tap or by swipe, marks only that
 * page's tab as selected. The static running flag is true from this screen's onCreate to its
 * onDestroy, and BaseApplication.isInApp reads it.
 */
package com.solvivel.callflashlight.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.caller.screen.themes.callflash.color.call.phone.R;

import java.util.ArrayList;

import app.permission.dialog.HomeFragment;
import app.permission.dialog.LightFragment;
import app.permission.dialog.SettingFragment;
import app.ui.ScreenPagerAdapter;

/**
 * The launcher screen: the themes, light and settings pages, switched by the tabs below them.
 */
public class MainActivity extends FragmentActivity {
    public static int applyCount;
    public static int themeClickCount;
    /** True while this screen exists. */
    public static boolean running;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        running = true;
        final ViewPager pager = findViewById(R.id.view_pager);
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(new HomeFragment());
        pages.add(new LightFragment());
        pages.add(new SettingFragment());
        pager.setAdapter(new ScreenPagerAdapter(getSupportFragmentManager(), pages));
        // The tab order must match the page order, because a tab's array index is the page it
        // selects.
        final View[] tabs = {findViewById(R.id.tab_theme), findViewById(R.id.tab_light), findViewById(R.id.tab_setting)};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so that each listener captures its own page number.
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.length; i++) {
                    tabs[i].setSelected(i == position);
                }
            }
        });
        // Set by hand because ViewPager does not call onPageSelected for the first page it shows.
        tabs[0].setSelected(true);
    }

    @Override
    protected void onDestroy() {
        // Being static, the flag outlives this object and tells other code whether the main screen
        // currently exists.
        running = false;
        super.onDestroy();
    }
}
