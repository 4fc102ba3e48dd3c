/*
 * Adds no behavior to RecyclerView: each of the three constructors hands its arguments unchanged
 * to the matching super constructor, and the ones taking an AttributeSet are those that layout
 * inflation calls.
 */
package com.brirozo.hdvideoplayer;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that the folder and video list layouts hold.
 */
public class HDvp_MyRecyclerView extends RecyclerView {

    public HDvp_MyRecyclerView(Context context) {
        super(context);
    }

    public HDvp_MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HDvp_MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
