/*
 * Sets the window's status bar colour on API 21 and later; older versions are left unchanged.
 */
package com.telnerel.framelibrary.util;

import android.app.Activity;
import android.os.Build;

/**
 * Status bar colouring.
 */
public class StatusBarUtil {

    public static void statusBarTintColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
