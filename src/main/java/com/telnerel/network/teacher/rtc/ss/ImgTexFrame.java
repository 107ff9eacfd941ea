package com.telnerel.network.teacher.rtc.ss;

/**
 * One captured frame: an OES texture, its size, transform and time.
 */
public class ImgTexFrame {
    public final ImgTexFormat mFormat;
    public final int mTextureId;
    public final float[] mTexMatrix;
    public final long pts;

    public ImgTexFrame(ImgTexFormat format, int textureId, float[] texMatrix, long pts) {
        mFormat = format;
        mTextureId = textureId;
        mTexMatrix = texMatrix;
        this.pts = pts;
    }
}
