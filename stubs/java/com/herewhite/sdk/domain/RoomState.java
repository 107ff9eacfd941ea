/*
 * Stand-in for the Herewhite whiteboard SDK (not served by Maven Central): the whiteboard is a host service this project does not rebuild; what changed in a room.
 */
package com.herewhite.sdk.domain;

public class RoomState {
    private final MemberState memberState;

    public RoomState(MemberState memberState) {
        this.memberState = memberState;
    }

    public MemberState getMemberState() {
        return memberState;
    }
}
