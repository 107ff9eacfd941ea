/*
 * Stand-in for the Agora RTC video SDK (not served by Maven Central): video calls are a host service this project does not rebuild; an in-process engine that keeps its state: the channel joined and the users in it, the
 * local camera and microphone, the remote streams muted, and the CDN addresses published to. It
 * reports through the event handler as the SDK does; no media is sent.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Unlike Agora, events run synchronously on the calling thread rather than an SDK callback thread,
 * and peers are only other engines of this process in the same-named channel; no media is sent.
 */
public abstract class RtcEngine {
    private static final Map<String, List<RtcEngine>> sChannels = new HashMap<>();
    private final IRtcEngineEventHandler mHandler;
    private String mChannel;
    private int mUid;
    private int mClientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean mLocalVideo = true, mLocalAudio = true, mVideoMuted, mAudioMuted, mExternalSource;
    private final Set<Integer> mMutedRemoteAudio = new LinkedHashSet<>();
    private final Set<String> mPublishUrls = new LinkedHashSet<>();
    private final Map<Integer, Integer> mRemoteStreamTypes = new HashMap<>();
    private VideoCanvas mLocalCanvas;
    private int mFrames;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        return new RtcEngine(handler) {
        };
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * A uid of 0 is reported as 0 here, whereas Agora assigns a uid and reports it in
     * onJoinChannelSuccess.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        mChannel = channelName;
        mUid = uid;
        List<RtcEngine> others;
        synchronized (sChannels) {
            List<RtcEngine> list = sChannels.get(channelName);
            if (list == null) sChannels.put(channelName, list = new ArrayList<>());
            others = new ArrayList<>(list);
            list.add(this);
        }
        mHandler.onJoinChannelSuccess(channelName, uid, 0);
        for (RtcEngine other : others) {
            other.mHandler.onUserJoined(uid, 0);
            mHandler.onUserJoined(other.mUid, 0);
        }
        return 0;
    }

    public int leaveChannel() {
        if (mChannel == null) return 0;
        List<RtcEngine> others;
        synchronized (sChannels) {
            List<RtcEngine> list = sChannels.get(mChannel);
            list.remove(this);
            others = new ArrayList<>(list);
        }
        for (RtcEngine other : others) other.mHandler.onUserOffline(mUid, 0);
        mChannel = null;
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        mClientRole = role;
        return 0;
    }

    public int enableVideo() {
        mLocalVideo = true;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        mLocalVideo = enabled;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        mVideoMuted = muted;
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        mLocalAudio = enabled;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        mAudioMuted = muted;
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) mMutedRemoteAudio.add(uid);
        else mMutedRemoteAudio.remove(uid);
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        mLocalCanvas = canvas;
        return 0;
    }

    /**
     * The remote canvas is ignored, so no remote video is drawn.
     */
    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int setLocalVideoMirrorMode(int mode) {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        mRemoteStreamTypes.put(uid, streamType);
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    public boolean isTextureEncodeSupported() {
        return true;
    }

    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
        mExternalSource = enable;
    }

    /**
     * Counts the frame and sends nothing; it returns false only when no external source was set.
     */
    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        if (!mExternalSource) return false;
        mFrames++;
        return true;
    }

    /**
     * Publishes to the CDN address; the handler hears that it is published (error 0).
     */
    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        mPublishUrls.add(url);
        mHandler.onStreamPublished(url, 0);
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        if (mPublishUrls.remove(url)) mHandler.onStreamUnpublished(url);
        return 0;
    }
}
