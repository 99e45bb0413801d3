/*
 * Builds one clickable thumbnail for each non-null skin that ThemeLoader reads from
 * flash_light/config.json, loading each image with Glide. A tap stores the skin's index under the
 * "usedSkin" preference, passes the skin to the listener and closes the dialog. onStart then pins
 * the window to the top of the screen, offset by the "location_y" argument. The caller must
 * therefore set arguments; if the key is missing, getInt gives 0.
 */
package com.draletro.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import app.core.R;
import app.theme.ThemeConfig;
import app.theme.ThemeLoader;
import app.util.PrefsHelper;

/**
 * The flashlight's skin picker, at the height that "location_y" gives: the skins under
 * assets/flash_light, and the one picked goes back through SkinSelectListener.
 */
public class FLRedefinePopSelectWindow extends DialogFragment {
    /**
     * Optional: when it is null, a tap still saves the index and dismisses the dialog.
     */
    private SkinSelectListener skinSelectListener;

    public interface SkinSelectListener {
        void onSkinSelected(ThemeConfig theme);
    }

    public void setSkinSelectListener(SkinSelectListener listener) {
        skinSelectListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.ccf_pop_skin, container, false);
        LinearLayout list = view.findViewById(R.id.skin_list);
        List<ThemeConfig> skins = ThemeLoader.loadThemes(getActivity(), "flash_light/config.json");
        for (int i = 0; i < skins.size(); i++) {
            final ThemeConfig skin = skins.get(i);
            // The index counts skipped null entries as well. For example, with skins [a, null, b],
            // tapping b saves 2, its place in the loaded list, not 1, its place among the
            // thumbnails.
            final int index = i;
            if (skin == null) {
                continue;
            }
            ImageView image = (ImageView) inflater.inflate(R.layout.ccf_item_skin, list, false);
            list.addView(image);
            Glide.with(getActivity()).load("file:///android_asset/" + skin.getSmallSkin()).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefsHelper.putInt(getActivity(), "usedSkin", index);
                    if (skinSelectListener != null) {
                        skinSelectListener.onSkinSelected(skin);
                    }
                    dismiss();
                }
            });
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set here rather than in onCreateView because the dialog's window
        // is in place by onStart. With gravity TOP, y is an offset down from the top edge.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.y = getArguments().getInt("location_y");
        getDialog().getWindow().setAttributes(params);
    }
}
