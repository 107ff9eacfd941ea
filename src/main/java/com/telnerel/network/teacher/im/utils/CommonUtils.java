/*
 * Converts pixels to dp.
 */
package com.telnerel.network.teacher.im.utils;

import android.content.Context;

/**
 * Unit conversions.
 */
public class CommonUtils {

    /**
     * No rounding: at density 3.0, 100 px gives 33.33 dp.
     */
    public static float pixelsToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
