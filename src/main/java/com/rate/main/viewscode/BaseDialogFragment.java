package com.rate.main.viewscode;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * The app's dialogs draw their own frame, so they go without the platform's title.
 */
public class BaseDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }
}
