package com.telnerel.network.teacher.im.pickerimage.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the chat keeps its files: under the given root, or the app's own external files folder.
 */
public class StorageUtil {
    private static File sRoot;

    public static void init(Context context, String root) {
        sRoot = root != null ? new File(root) : context.getExternalFilesDir(null);
    }
}
