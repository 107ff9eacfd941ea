package com.telnerel.network.teacher.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Where the students' flowers float up in the online room: each addThumbs sends one mark up and away.
 */
public class ThumbsUpXhLayout extends ThumbsUpLayout {

    public ThumbsUpXhLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFFE91E63);
    }
}
