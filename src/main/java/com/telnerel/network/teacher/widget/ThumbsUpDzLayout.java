package com.telnerel.network.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Where the students' likes float up in the online room: each addThumbs sends one mark up and away.
 */
public class ThumbsUpDzLayout extends ThumbsUpLayout {

    public ThumbsUpDzLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFFF44336);
    }
}
