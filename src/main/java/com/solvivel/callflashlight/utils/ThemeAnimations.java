package com.solvivel.callflashlight.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ThemeAnimations {
    /**
     * The answer button sliding up and back, forever: a whole button height on the full-size
     * preview, half of one on a grid card.
     */
    public static TranslateAnimation createSlideAnimation(boolean full) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, full ? -1f : -0.5f);
        animation.setDuration(600);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }
}
