/*
 * Stand-in for the JMessage IM SDK's NotificationClickEvent (the SDK is not served by Maven
 * Central): raised when the notification of a message is tapped.
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class NotificationClickEvent {
    private final Message message;

    public NotificationClickEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
