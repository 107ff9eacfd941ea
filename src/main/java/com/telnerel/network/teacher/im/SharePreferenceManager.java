/*
 * Keeps one private SharedPreferences file, named by the caller, in a static field; each init call
 * replaces the one held.
 */
package com.telnerel.network.teacher.im;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat's own preferences file.
 */
public class SharePreferenceManager {
    private static SharedPreferences sPreferences;

    public static void init(Context context, String name) {
        sPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
