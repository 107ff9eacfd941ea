/*
 * Stand-in for the JMessage IM SDK's Message (the SDK is not served by Maven Central): one
 * message of a one-to-one conversation kept by the in-process IM stand-in.
 */
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;

public class Message {
    private final String targetId;
    private final String fromAppKey;
    private final TextContent content;
    private final MessageDirect direct;

    public Message(String targetId, String fromAppKey, TextContent content, MessageDirect direct) {
        this.targetId = targetId;
        this.fromAppKey = fromAppKey;
        this.content = content;
        this.direct = direct;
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

    public TextContent getContent() {
        return content;
    }

    public MessageDirect getDirect() {
        return direct;
    }
}
