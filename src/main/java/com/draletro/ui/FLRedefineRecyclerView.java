/*
 * A RecyclerView that only passes its context and XML attributes on to the platform, so it can be
 * declared in layouts.
 */
package com.draletro.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The flashlight's list of modes.
 */
public class FLRedefineRecyclerView extends RecyclerView {
    public FLRedefineRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
