/*
 * Holds one direct message between two room members: the sender's id, name and avatar, the
 * receiver's id, the type, the text and the time. The sender's name and avatar can be replaced
 * later through their setters.
 */
package com.telnerel.network.teacher.live.model;

/**
 * A message between two members of the live room, as it travels (JSON); read and speak are kept on this device.
 */
public class MessageModel {
    private int fromUser;
    private String fromUserAvatar;
    private String fromUserName;
    private String msg;
    private String time;
    private int toUser;
    private int type;
    /**
     * Both flags start false and change only through their setters.
     */
    private boolean read;
    private boolean speak;

    /**
     * The argument order differs from the field order: type, sender, receiver, then text, time,
     * name and avatar.
     */
    public MessageModel(int type, int fromUser, int toUser, String msg, String time, String fromUserName, String fromUserAvatar) {
        this.type = type;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.msg = msg;
        this.time = time;
        this.fromUserName = fromUserName;
        this.fromUserAvatar = fromUserAvatar;
    }

    public int getFromUser() {
        return fromUser;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }

    public int getToUser() {
        return toUser;
    }

    public int getType() {
        return type;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSpeak() {
        return speak;
    }

    public void setSpeak(boolean speak) {
        this.speak = speak;
    }
}
