/*
 * Renders a view's current drawing into a new ARGB bitmap of the view's size.
 */
package com.telnerel.network.teacher.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view as it shows into a bitmap.
 */
public class ViewToBitmapUtil {
    public static ViewToBitmapUtil me = new ViewToBitmapUtil();

    public Bitmap getViewBitmap(View view) {
        // Both sides are clamped to at least 1 because createBitmap rejects zero sizes; a view
        // that has not been laid out yet gives a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
