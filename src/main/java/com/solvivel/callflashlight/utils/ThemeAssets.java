package com.solvivel.callflashlight.utils;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.solvivel.callflashlight.application.BaseApplication;

import app.util.PrefsHelper;

/**
 * The sample callers that the theme cards and the preview show, picked by the theme's position.
 */
public class ThemeAssets {
    public static final String[] NAMES = {"Mom", "Dad", "Emma", "Jack", "Sophia"};
    public static final int[] AVATARS = {R.drawable.ic_head_girlfriend, R.drawable.avatar_1, R.drawable.avatar_2};

    public static void setAppliedIndex(int index) {
        PrefsHelper.putInt(BaseApplication.getContext(), "applied_index", index);
    }
}
