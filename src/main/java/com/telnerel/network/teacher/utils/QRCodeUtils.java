/*
 * Encodes text as a black-on-white QR bitmap and can stamp a logo over its centre; createQRImage
 * builds on createQRCode at a fixed 400-pixel size.
 */
package com.telnerel.network.teacher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code pictures (ZXing).
 */
public class QRCodeUtils {
    private static final int QR_SIZE = 400;

    /**
     * A QR code of the text, size px square.
     */
    public static Bitmap createQRCode(String text, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Level H recovers roughly 30% of damaged codewords. That is well above the 4% of the area
        // (80 by 80 of 400 by 400) that createQRImage's logo covers.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // The writer scales the matrix to size pixels on each side. Encoding errors, such as
            // text too long for a code, surface as IllegalArgumentException.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Each bit becomes one pixel, stored row by row: pixel (x, y) lands at index
                // y*size+x, so (3, 2) lands at 2*400+3 = 803 for size 400.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /**
     * A QR code of the text with the logo, a fifth of its width, in the middle.
     */
    public static Bitmap createQRImage(Context context, String text, Bitmap logo) {
        // The copy is needed because a bitmap made from a pixel array is immutable, and a Canvas
        // can draw only on a mutable one.
        Bitmap qr = createQRCode(text, QR_SIZE).copy(Bitmap.Config.ARGB_8888, true);
        if (logo != null) {
            // The side is 400/5 = 80 and the offset is (400-80)/2 = 160 on both axes, so the logo
            // sits exactly in the centre; it is stretched to a square whatever its aspect ratio.
            int side = QR_SIZE / 5;
            Bitmap scaled = Bitmap.createScaledBitmap(logo, side, side, true);
            new Canvas(qr).drawBitmap(scaled, (QR_SIZE - side) / 2f, (QR_SIZE - side) / 2f, null);
        }
        return qr;
    }
}
