package com.telnerel.network.teacher.rtc.ss.capture;

import android.content.Context;

import com.telnerel.network.teacher.rtc.ss.GLRender;
import com.telnerel.network.teacher.rtc.ss.ImgTexFormat;
import com.telnerel.network.teacher.rtc.ss.ImgTexFrame;
import com.telnerel.network.teacher.rtc.ss.SrcConnector;

/**
 * Screen sharing's source: while started, it hands frames of the renderer's size to the sinks
 * connected to mImgTexSrcConnector.
 */
public class ScreenCapture {
    public final SrcConnector<ImgTexFrame> mImgTexSrcConnector = new SrcConnector<>();
    private final Context mContext;
    private final GLRender mGLRender;
    private final int mDensityDpi;
    private OnScreenCaptureListener mListener;
    private boolean mStarted;

    public ScreenCapture(Context context, GLRender render, int densityDpi) {
        mContext = context;
        mGLRender = render;
        mDensityDpi = densityDpi;
    }

    public void setOnScreenCaptureListener(OnScreenCaptureListener listener) {
        mListener = listener;
    }

    public boolean start() {
        if (mStarted) return false;
        mStarted = true;
        mImgTexSrcConnector.onFormatChanged(new ImgTexFormat(mGLRender.getWidth(), mGLRender.getHeight()));
        if (mListener != null) mListener.onStarted();
        return true;
    }

    public void stop() {
        mStarted = false;
    }

    public void release() {
        stop();
    }

    public interface OnScreenCaptureListener {
        void onStarted();

        void onError(int error);
    }
}
