package com.telnerel.network.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Where the students' follows float up in the online room: each addThumbs sends one mark up and away.
 */
public class ThumbsUpGzLayout extends ThumbsUpLayout {

    public ThumbsUpGzLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFFFFC107);
    }
}
