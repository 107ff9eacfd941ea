package com.telnerel.network.teacher.event;

/**
 * An action on a student's video view in the live room: 1 stop their speaking, 2 give them the
 * pen, 3 take it back.
 */
public class MessageEvent {
    private final int type;
    private final int userId;

    public MessageEvent(int type, int userId) {
        this.type = type;
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }
}
