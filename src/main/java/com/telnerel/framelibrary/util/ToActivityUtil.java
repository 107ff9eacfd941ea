/*
 * Builds an explicit intent for the target class, adds each key with the value at the same index,
 * and starts the screen.
 */
package com.telnerel.framelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Opens a screen, with extras put under their keys by the value's own type.
 */
public class ToActivityUtil {

    public static void toNextActivity(Context context, Class<?> cls) {
        toNextActivity(context, cls, new String[0], new Object[0]);
    }

    /**
     * keys and values are parallel, so values needs at least as many entries as keys. A value of
     * any other type is cast to Serializable, and a non-serializable one throws
     * ClassCastException. An Integer becomes an int extra.
     */
    public static void toNextActivity(Context context, Class<?> cls, String[] keys, Object[] values) {
        Intent intent = new Intent(context, cls);
        for (int i = 0; i < keys.length; i++) {
            Object value = values[i];
            if (value instanceof Integer) intent.putExtra(keys[i], (Integer) value);
            else if (value instanceof Long) intent.putExtra(keys[i], (Long) value);
            else if (value instanceof Double) intent.putExtra(keys[i], (Double) value);
            else if (value instanceof Boolean) intent.putExtra(keys[i], (Boolean) value);
            else if (value instanceof String) intent.putExtra(keys[i], (String) value);
            else intent.putExtra(keys[i], (Serializable) value);
        }
        // Starting a screen from a non-activity context needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void toNextActivityAndFinish(Context context, Class<?> cls) {
        toNextActivity(context, cls);
        // Only an activity context is finished; any other context just starts the screen.
        if (context instanceof Activity) ((Activity) context).finish();
    }
}
