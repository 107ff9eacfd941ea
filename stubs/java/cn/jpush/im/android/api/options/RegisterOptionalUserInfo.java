/*
 * Stand-in for the JMessage IM SDK's RegisterOptionalUserInfo (the SDK is not served by Maven
 * Central).
 */
package cn.jpush.im.android.api.options;

public class RegisterOptionalUserInfo {
    private String nickname;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }
}
