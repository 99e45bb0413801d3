/*
 * Loads the themes into the shared ThemesManager and shows a random selection of them in a
 * ViewPager. A tap starts CLThemePreviewActivity with the theme, its index among the shown themes,
 * and a tag that marks the call result page as the source.
 */
package com.solvivel.callflashlight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.solvivel.callflashlight.utils.ThemesBean;

import java.util.List;

import app.themes.ThemesManager;
import app.ui.ThemePagerAdapter;

/**
 * The call result page, opened after a call: a few themes to try, and a tap previews one.
 */
public class CallResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_result);
        ThemesManager.getInstance().loadThemes(this);
        final List<ThemesBean> themes = ThemesManager.getInstance().getRandomThemes();
        ThemePagerAdapter adapter = new ThemePagerAdapter(this, themes);
        adapter.setOnItemClickListener(new ThemePagerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ThemesBean theme) {
                Intent intent = new Intent(CallResultActivity.this, CLThemePreviewActivity.class);
                intent.putExtra("theme", theme);
                // This is the index within this page's random list, not within the full theme
                // list.
                intent.putExtra("position", themes.indexOf(theme));
                // The preview screen reads this extra by this exact key string, so the spelling on
                // both sides must match.
                intent.putExtra("key_download_from_call_reuslt_page", "call_result");
                startActivity(intent);
            }
        });
        ((ViewPager) findViewById(R.id.result_pager)).setAdapter(adapter);
    }
}
