/*
 * Each addThumbs call adds a square in the subclass's colour at the bottom centre and moves it up
 * by the layout's full height while fading it out over 1.5 seconds. It removes the square when the
 * animation ends, so marks never pile up as children.
 */
package com.telnerel.network.teacher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Where the students' marks float up in the online room: each addThumbs sends one mark, in the layout's colour, up and away.
 */
public class ThumbsUpLayout extends RelativeLayout {
    private final int color;

    public ThumbsUpLayout(Context context, AttributeSet attrs, int color) {
        super(context, attrs);
        this.color = color;
    }

    public void addThumbs() {
        final View mark = new View(getContext());
        mark.setBackgroundColor(color);
        // The side is a sixth of the screen density in dpi, about a sixth of an inch on any
        // screen; on a 480-dpi screen that is 480 / 6 = 80 px.
        int size = getResources().getDisplayMetrics().densityDpi / 6;
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(mark, params);
        // getHeight is read when the call runs, so before the first layout it is 0 and the mark
        // only fades in place.
        mark.animate().translationY(-getHeight()).alpha(0f).setDuration(1500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(mark);
            }
        });
    }
}
