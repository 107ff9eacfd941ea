/*
 * Stand-in for the JMessage IM SDK's Conversation (the SDK is not served by Maven Central): a
 * one-to-one conversation kept by the in-process IM stand-in.
 */
package cn.jpush.im.android.api.model;

public class Conversation {
    private final String targetId;
    private final String appKey;
    int unreadCount;

    public Conversation(String targetId, String appKey) {
        this.targetId = targetId;
        this.appKey = appKey;
    }

    public String getTitle() {
        return targetId;
    }

    public boolean resetUnreadCount() {
        unreadCount = 0;
        return true;
    }
}
