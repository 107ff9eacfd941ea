/*
 * Stand-in for the JMessage IM SDK's Conversation (the SDK is not served by Maven Central): a
 * one-to-one conversation kept by the in-process IM stand-in, with its messages in order.
 */
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;

public class Conversation {
    private final String targetId;
    private final String appKey;
    private final List<Message> messages = new ArrayList<>();
    private int unreadCount;

    private Conversation(String targetId, String appKey) {
        this.targetId = targetId;
        this.appKey = appKey;
    }

    /**
     * The conversation with the user, made when there is none yet.
     */
    public static Conversation createSingleConversation(String userName, String appKey) {
        Conversation conversation = JMessageClient.getSingleConversation(userName, appKey);
        if (conversation == null) {
            conversation = new Conversation(userName, appKey);
            JMessageClient.keep(conversation);
        }
        return conversation;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return targetId;
    }

    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnReadMsgCnt() {
        return unreadCount;
    }

    public synchronized boolean resetUnreadCount() {
        unreadCount = 0;
        return true;
    }

    public Message createSendMessage(TextContent content) {
        return new Message(targetId, appKey, content, MessageDirect.send);
    }

    /**
     * Keeps a message sent or received in this conversation (the IM stand-in's store).
     */
    public synchronized void add(Message message) {
        messages.add(message);
        if (message.getDirect() == MessageDirect.receive) unreadCount++;
    }
}
