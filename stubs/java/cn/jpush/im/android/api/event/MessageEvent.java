/*
 * Stand-in for the JMessage IM SDK's MessageEvent (the SDK is not served by Maven Central): a
 * message has arrived.
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
