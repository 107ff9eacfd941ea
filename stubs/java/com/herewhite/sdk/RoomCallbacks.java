/*
 * Stand-in for the Herewhite whiteboard SDK (not served by Maven Central): the whiteboard is a host service this project does not rebuild; what a joined room reports.
 */
package com.herewhite.sdk;

import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;

public interface RoomCallbacks {
    void onPhaseChanged(RoomPhase phase);

    void onBeingAbleToCommitChange(boolean isAbleToCommit);

    void onDisconnectWithError(Exception e);

    void onKickedWithReason(String reason);

    void onRoomStateChanged(RoomState modifyState);

    void onCatchErrorWhenAppendFrame(long userId, Exception error);
}
