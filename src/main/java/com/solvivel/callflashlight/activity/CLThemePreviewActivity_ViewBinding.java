/*
 * Links the @BindView fields of CLThemePreviewActivity to views in a layout through ButterKnife.
 * The constructor looks up each id in the source view and assigns it to the matching field, and
 * unbind sets every field back to null. One instance serves a single bind and unbind cycle.
 */
package com.solvivel.callflashlight.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caller.screen.themes.callflash.color.call.phone.R;
import com.solvivel.callflashlight.view.CircleImageView;
import com.solvivel.callflashlight.view.MyVideoView;

public class CLThemePreviewActivity_ViewBinding implements Unbinder {
    private CLThemePreviewActivity target;

    /**
     * findRequiredView throws when an id is missing, naming the quoted field in its message. The
     * AsType variant also casts the view to the given class, so a view of the wrong type fails
     * here instead of at first use.
     */
    public CLThemePreviewActivity_ViewBinding(CLThemePreviewActivity target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_theme_preview, "field 'progressBar'", ProgressBar.class);
        target.answer = Utils.findRequiredViewAsType(source, R.id.item_overlay_answer, "field 'answer'", ImageView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", FrameLayout.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", MyVideoView.class);
        target.applyButton = Utils.findRequiredViewAsType(source, R.id.button_theme_preview, "field 'applyButton'", TextView.class);
        target.button_theme_unlock = Utils.findRequiredView(source, R.id.button_theme_unlock, "field 'button_theme_unlock'");
        target.overlayLayout = Utils.findRequiredViewAsType(source, R.id.item_overlay_relative, "field 'overlayLayout'", RelativeLayout.class);
        target.voiceChooseLayout = Utils.findRequiredView(source, R.id.voice_choose_layout, "field 'voiceChooseLayout'");
        target.voiceChooseClose = Utils.findRequiredView(source, R.id.voice_choose_close, "field 'voiceChooseClose'");
        target.voiceChooseSystem = Utils.findRequiredView(source, R.id.voice_choose_system, "field 'voiceChooseSystem'");
        target.voiceChooseVideo = Utils.findRequiredView(source, R.id.voice_choose_video, "field 'voiceChooseVideo'");
        target.overlay_caller_avatar = Utils.findRequiredViewAsType(source, R.id.overlay_caller_avatar, "field 'overlay_caller_avatar'", CircleImageView.class);
        target.ly_flag_voice = Utils.findRequiredView(source, R.id.ly_flag_voice, "field 'ly_flag_voice'");
        target.item_overlay_caller_name = Utils.findRequiredViewAsType(source, R.id.item_overlay_caller_name, "field 'item_overlay_caller_name'", TextView.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CLThemePreviewActivity target = this.target;
        // target is nulled first, so a second unbind call throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.answer = null;
        target.back = null;
        target.mVideoView = null;
        target.applyButton = null;
        target.button_theme_unlock = null;
        target.overlayLayout = null;
        target.voiceChooseLayout = null;
        target.voiceChooseClose = null;
        target.voiceChooseSystem = null;
        target.voiceChooseVideo = null;
        target.overlay_caller_avatar = null;
        target.ly_flag_voice = null;
        target.item_overlay_caller_name = null;
        target.frameLayout = null;
    }
}
