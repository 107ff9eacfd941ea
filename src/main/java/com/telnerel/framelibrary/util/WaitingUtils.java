package com.telnerel.framelibrary.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one "please wait" dialog; cancel is safe when none is showing.
 */
public class WaitingUtils {
    private static ProgressDialog sDialog;

    public static void init(Activity activity) {
        cancel();
        sDialog = ProgressDialog.show(activity, null, "请稍候...", true, false);
    }

    public static void cancel() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                try {
                    sDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // its window has already gone with its activity
                }
            }
            sDialog = null;
        }
    }
}
