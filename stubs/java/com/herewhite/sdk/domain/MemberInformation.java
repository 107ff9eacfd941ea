/*
 * Stand-in for the Herewhite whiteboard SDK (not served by Maven Central): the whiteboard is a host service this project does not rebuild; who joins a room.
 */
package com.herewhite.sdk.domain;

public class MemberInformation {
    private final String userId;
    private String nickName;
    private String avatar;

    public MemberInformation(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
