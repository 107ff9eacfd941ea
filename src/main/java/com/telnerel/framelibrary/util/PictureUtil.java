/*
 * Shrinks images two ways: compressBitmap lowers JPEG quality to reach a byte size, and
 * getSmallBitmap decodes a file at a power-of-two sample size.
 */
package com.telnerel.framelibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Making pictures smaller before upload.
 */
public class PictureUtil {
    /**
     * The 300 KB target of compressBitmap.
     */
    private static final int MAX_BYTES = 300 * 1024;

    /**
     * Re-encodes as JPEG, lowering the quality until it fits in 300 KB.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Steps down by 10 from 100; at quality 10 it stops even if the output is still over the
        // limit.
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        out.close();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // A failed decode becomes an IOException, so callers never get a null bitmap.
        if (result == null) throw new IOException("not decodable");
        return result;
    }

    /**
     * Decodes the file sampled down to about reqWidth x reqHeight.
     */
    public static Bitmap getSmallBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving once more would keep the width or the height at or
        // above the request; 4000x3000 asked for 1000x1000 gives 4, decoding to 1000x750.
        while (options.outWidth / (sample * 2) >= reqWidth || options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
