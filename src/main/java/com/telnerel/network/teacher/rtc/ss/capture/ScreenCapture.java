package com.telnerel.network.teacher.rtc.ss.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.view.Surface;

import com.telnerel.network.teacher.rtc.ss.GLRender;
import com.telnerel.network.teacher.rtc.ss.ImgTexFormat;
import com.telnerel.network.teacher.rtc.ss.ImgTexFrame;
import com.telnerel.network.teacher.rtc.ss.SrcConnector;

/**
 * Screen sharing's source. start asks for the user's consent to capture the screen
 * (ScreenCaptureAssistantActivity); once given, the screen is mirrored into a texture of the
 * renderer and each frame goes to the sinks connected to mImgTexSrcConnector.
 */
public class ScreenCapture {
    public static final int ERROR_NO_CONSENT = -1;
    static ScreenCapture sPending;

    public final SrcConnector<ImgTexFrame> mImgTexSrcConnector = new SrcConnector<>();
    private final Context mContext;
    private final GLRender mGLRender;
    private final int mDensityDpi;
    private OnScreenCaptureListener mListener;
    private MediaProjection mProjection;
    private VirtualDisplay mDisplay;
    private SurfaceTexture mTexture;

    public ScreenCapture(Context context, GLRender render, int densityDpi) {
        mContext = context;
        mGLRender = render;
        mDensityDpi = densityDpi;
    }

    public void setOnScreenCaptureListener(OnScreenCaptureListener listener) {
        mListener = listener;
    }

    public boolean start() {
        sPending = this;
        mContext.startActivity(new Intent(mContext, ScreenCaptureAssistantActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /**
     * The consent screen's answer.
     */
    void onConsent(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            if (mListener != null) mListener.onError(ERROR_NO_CONSENT);
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mProjection = manager.getMediaProjection(resultCode, data);
        final ImgTexFormat format = new ImgTexFormat(mGLRender.getWidth(), mGLRender.getHeight());
        mImgTexSrcConnector.onFormatChanged(format);
        mGLRender.post(new Runnable() {
            @Override
            public void run() {
                final int texture = mGLRender.createOesTexture();
                mTexture = new SurfaceTexture(texture);
                mTexture.setDefaultBufferSize(format.mWidth, format.mHeight);
                mTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
                        mGLRender.post(new Runnable() {
                            @Override
                            public void run() {
                                surfaceTexture.updateTexImage();
                                float[] matrix = new float[16];
                                surfaceTexture.getTransformMatrix(matrix);
                                mImgTexSrcConnector.onFrameAvailable(new ImgTexFrame(format, texture, matrix, surfaceTexture.getTimestamp() / 1000000));
                            }
                        });
                    }
                });
                mDisplay = mProjection.createVirtualDisplay("ScreenCapture", format.mWidth, format.mHeight, mDensityDpi,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, new Surface(mTexture), null, null);
                if (mListener != null) mListener.onStarted();
            }
        });
    }

    public void stop() {
        if (mDisplay != null) mDisplay.release();
        if (mProjection != null) mProjection.stop();
        mDisplay = null;
        mProjection = null;
    }

    public void release() {
        stop();
        if (mTexture != null) mTexture.release();
        mTexture = null;
    }

    public interface OnScreenCaptureListener {
        void onStarted();

        void onError(int error);
    }
}
