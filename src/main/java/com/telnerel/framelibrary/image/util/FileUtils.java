/*
 * Writes bitmaps as JPEG at quality 90, either into the app folder SDPATH or into
 * Pictures/Screenshots on shared storage. Both paths go through save, which creates the parent
 * folders first.
 */
package com.telnerel.framelibrary.image.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's picture folder on external storage.
 */
public class FileUtils {
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/TelneRelTeacher/images/";

    public static void saveBitmap(Bitmap bitmap, String fileName) {
        save(bitmap, new File(SDPATH, fileName));
    }

    /**
     * Saves the picture into the device's screenshots folder, where the gallery shows it.
     */
    public static boolean saveBitmapToScreenshots(Bitmap bitmap, String fileName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        return save(bitmap, new File(dir, fileName));
    }

    private static boolean save(Bitmap bitmap, File file) {
        // mkdirs returns false when the folders already exist, so its result is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns what compress reports. An IOException while opening or closing the file is
            // printed and turned into false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
