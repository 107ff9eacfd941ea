/*
 * Plain fields of one channel-wide message: its type, text and time, and the sender's name, avatar
 * and id.
 */
package com.telnerel.network.teacher.live.model;

/**
 * A message to the whole live channel, as it travels (JSON) between the room's members.
 */
public class ChannelMessageModel {
    private int type;
    private String msg;
    /**
     * The time is kept as text, exactly as the caller gives it.
     */
    private String time;
    private String fromUserName;
    private String fromUserAvatar;
    private int fromUser;
    /**
     * Not set by the constructor; stays 0 until setMemberUserId is called.
     */
    private int memberUserId;

    public ChannelMessageModel(int type, String msg, String time, String fromUserName, String fromUserAvatar, int fromUser) {
        this.type = type;
        this.msg = msg;
        this.time = time;
        this.fromUserName = fromUserName;
        this.fromUserAvatar = fromUserAvatar;
        this.fromUser = fromUser;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setMemberUserId(int memberUserId) {
        this.memberUserId = memberUserId;
    }
}
