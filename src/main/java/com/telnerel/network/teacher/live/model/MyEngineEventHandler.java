/*
 * Fans engine callbacks out to every registered AGEventHandler and turns stream-publish results
 * into EventBus posts. mRtcEventHandler is the object that receives the engine's callbacks, and
 * rooms join and leave the fan-out through addEventHandler and removeEventHandler.
 */
package com.telnerel.network.teacher.live.model;

import com.telnerel.network.teacher.event.StreamPublishedSuccessEvent;
import com.telnerel.network.teacher.event.StreamRecoveringPublishedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Passes what the engine reports to the live rooms listening; a CDN broadcast that starts or has
 * to start again is posted on the EventBus.
 */
public class MyEngineEventHandler {
    /**
     * Copy-on-write, so a handler added or removed while a callback is running does not break the
     * loop; each loop runs over the list as it was when it began.
     */
    private final CopyOnWriteArrayList<AGEventHandler> mHandlers = new CopyOnWriteArrayList<>();

    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (AGEventHandler handler : mHandlers) handler.onJoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (AGEventHandler handler : mHandlers) handler.onUserJoined(uid, elapsed);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (AGEventHandler handler : mHandlers) handler.onUserOffline(uid, reason);
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (AGEventHandler handler : mHandlers) handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }

        @Override
        public void onStreamPublished(String url, int error) {
            // Error code 0 posts the success event; any other code posts the recovering event.
            EventBus.getDefault().post(error == 0 ? new StreamPublishedSuccessEvent() : new StreamRecoveringPublishedEvent());
        }
    };

    public void addEventHandler(AGEventHandler handler) {
        mHandlers.add(handler);
    }

    /**
     * A handler that is not removed keeps receiving callbacks.
     */
    public void removeEventHandler(AGEventHandler handler) {
        mHandlers.remove(handler);
    }
}
