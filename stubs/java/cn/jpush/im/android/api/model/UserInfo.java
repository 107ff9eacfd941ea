/*
 * Stand-in for the JMessage IM SDK's UserInfo (the SDK is not served by Maven Central): a user
 * known to the in-process IM stand-in.
 */
package cn.jpush.im.android.api.model;

import java.io.File;

public class UserInfo {
    public enum Field {
        nickname
    }

    private final String userName;
    private String nickname;
    File avatar;

    public UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
