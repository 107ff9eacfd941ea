/*
 * Stand-in for the Herewhite whiteboard SDK (not served by Maven Central): the whiteboard is a host service this project does not rebuild; joining a room gives an in-process Room that keeps its pages.
 */
package com.herewhite.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;

public class WhiteSdk {

    public WhiteSdk(WhiteBroadView view, Context context, WhiteSdkConfiguration configuration) {
    }

    /**
     * Joins on the main thread, where the SDK's web view answers.
     */
    public void joinRoom(RoomParams params, RoomCallbacks callbacks, Promise<Room> promise) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Room room = new Room(params.uuid, callbacks);
            callbacks.onPhaseChanged(RoomPhase.connected);
            promise.then(room);
        });
    }
}
