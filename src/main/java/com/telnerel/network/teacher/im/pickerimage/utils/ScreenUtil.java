package com.telnerel.network.teacher.im.pickerimage.utils;

import android.content.res.Resources;

/**
 * Unit conversions on the device's screen density.
 */
public class ScreenUtil {

    public static int px2dip(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
