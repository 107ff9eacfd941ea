package com.telnerel.network.teacher.rtc.ss;

/**
 * The size of the frames a source sends.
 */
public class ImgTexFormat {
    public final int mWidth;
    public final int mHeight;

    public ImgTexFormat(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
