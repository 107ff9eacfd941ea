/*
 * Turns a file or content URI into a filesystem path.
 */
package com.telnerel.framelibrary.videocompressor;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/**
 * Where a picked file is on the device.
 */
public class Util {

    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        // A file URI already holds the path.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme, or none, is rejected with URISyntaxException.
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            throw new URISyntaxException(uri.toString(), "not a file or content uri");
        }
        // Asks the content resolver for the DATA column and takes the first row; the result is
        // null when the cursor is null or empty.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
