package com.telnerel.network.teacher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Where the students' follows float up in the online room: each addThumbs sends one mark up and away.
 */
public class ThumbsUpGzLayout extends RelativeLayout {

    public ThumbsUpGzLayout(Context context) {
        super(context);
    }

    public ThumbsUpGzLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addThumbs() {
        final View mark = new View(getContext());
        mark.setBackgroundColor(0xFFFFC107);
        int size = getResources().getDisplayMetrics().densityDpi / 6;
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(mark, params);
        mark.animate().translationY(-getHeight()).alpha(0f).setDuration(1500).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(mark);
            }
        });
    }
}
