/*
 * Runs a thread with its own Looper and lazily builds one RtcEngine, set up for live broadcasting
 * with video, that the other methods drive. Callers start the thread, wait in waitForReady until
 * run has published the looper, then use configEngine, preview and joinChannel, and finish with
 * leaveChannel and exit. Engine calls run on whichever thread calls these methods; nothing here
 * posts work to the looper. EngineConfig keeps the client role and the current channel next to the
 * engine.
 */
package com.telnerel.network.teacher.live.model;

import android.content.Context;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * The thread that owns the video engine and its settings for the app's live rooms.
 */
public class WorkerThread extends Thread {
    private static final String APP_ID = "YOUR_AGORA_APP_ID";
    private final Context mContext;
    private final EngineConfig mEngineConfig = new EngineConfig();
    private final MyEngineEventHandler mEngineEventHandler = new MyEngineEventHandler();
    private RtcEngine mRtcEngine;
    private Looper mLooper;
    /**
     * Read and written only under this object's monitor, paired with wait and notifyAll.
     */
    private boolean mReady;

    public WorkerThread(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Publishing the looper and the flag under the lock, then notifying, lets waiters see both
        // together.
        synchronized (this) {
            mLooper = Looper.myLooper();
            mReady = true;
            notifyAll();
        }
        Looper.loop();
    }

    public synchronized void waitForReady() {
        while (!mReady) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, so on return the looper may not be set yet.
                return;
            }
        }
    }

    public synchronized void exit() {
        // If run has not yet published the looper, there is nothing to quit.
        if (mLooper != null) mLooper.quit();
    }

    public synchronized RtcEngine getRtcEngine() {
        // Being synchronized, this creates at most one engine per object; if create throws, the
        // field stays null and the next call tries again.
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(mContext, APP_ID, mEngineEventHandler.mRtcEventHandler);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Applied once, right after creation, not on later calls.
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.enableVideo();
        }
        return mRtcEngine;
    }

    public EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    /**
     * The role is stored before the engine gets it, with video at 15 fps and adaptive orientation
     * for the given dimensions.
     */
    public void configEngine(int clientRole, VideoEncoderConfiguration.VideoDimensions dimensions) {
        mEngineConfig.mClientRole = clientRole;
        getRtcEngine().setVideoEncoderConfiguration(new VideoEncoderConfiguration(dimensions,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE));
        getRtcEngine().setClientRole(clientRole);
    }

    public void preview(boolean start, SurfaceView view, int uid) {
        if (start) {
            getRtcEngine().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        } else {
            // Passing null detaches the local view.
            getRtcEngine().setupLocalVideo(null);
        }
    }

    public void joinChannel(String channel, int uid) {
        // Joins with a null token and empty extra info; the channel is recorded only after the
        // call returns.
        getRtcEngine().joinChannel(null, channel, "", uid);
        mEngineConfig.mChannel = channel;
    }

    public void leaveChannel(String channel) {
        // The argument is unused; the engine is left only if it already exists, so leaving never
        // creates one, and the stored channel is cleared either way.
        if (mRtcEngine != null) mRtcEngine.leaveChannel();
        mEngineConfig.mChannel = null;
    }
}
