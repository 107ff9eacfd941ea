/*
 * Stand-in for the JMessage IM SDK's Message (the SDK is not served by Maven Central): one
 * message of a conversation kept by the in-process IM stand-in.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.enums.ConversationType;

public class Message {
    private final String targetId;
    private final String fromAppKey;

    public Message(String targetId, String fromAppKey) {
        this.targetId = targetId;
        this.fromAppKey = fromAppKey;
    }

    public String getTargetID() {
        return targetId;
    }

    public String getFromAppKey() {
        return fromAppKey;
    }

    public ConversationType getTargetType() {
        return ConversationType.single;
    }
}
