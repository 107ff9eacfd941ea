/*
 * Stand-in for the JMessage IM SDK's JMessageClient (the SDK is not served by Maven Central): an
 * in-process IM service with no server. It keeps the registered users, the logged-in user and the
 * conversations with their messages, answers with the SDK's result codes, and hands incoming
 * messages and notification taps to the registered receivers' onEvent methods.
 */
package cn.jpush.im.android.api;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    /** The SDK's codes: user exists, user not found, wrong password, not logged in. */
    public static final int USER_EXISTS = 898001, USER_NOT_FOUND = 801003, WRONG_PASSWORD = 801004, NOT_LOGGED_IN = 871300;

    private static final Map<String, String> sPasswords = new HashMap<>();
    private static final Map<String, UserInfo> sUsers = new HashMap<>();
    private static final Map<String, Conversation> sConversations = new LinkedHashMap<>();
    private static final List<Object> sReceivers = new ArrayList<>();
    private static UserInfo sMyInfo;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, boolean msgRoaming) {
    }

    public static void setNotificationFlag(int flag) {
    }

    public static void registerEventReceiver(Object receiver) {
        sReceivers.add(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        sReceivers.remove(receiver);
    }

    public static synchronized void register(String userName, String password, RegisterOptionalUserInfo info, BasicCallback callback) {
        if (sPasswords.containsKey(userName)) {
            callback.gotResult(USER_EXISTS, "user exist");
            return;
        }
        sPasswords.put(userName, password);
        UserInfo user = new UserInfo(userName);
        user.setNickname(info == null ? null : info.getNickname());
        sUsers.put(userName, user);
        callback.gotResult(0, "Success");
    }

    public static synchronized void login(String userName, String password, BasicCallback callback) {
        if (!sPasswords.containsKey(userName)) {
            callback.gotResult(USER_NOT_FOUND, "user not exist");
        } else if (!sPasswords.get(userName).equals(password)) {
            callback.gotResult(WRONG_PASSWORD, "invalid password");
        } else {
            sMyInfo = sUsers.get(userName);
            callback.gotResult(0, "Success");
        }
    }

    public static UserInfo getMyInfo() {
        return sMyInfo;
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        callback.gotResult(sMyInfo == null ? NOT_LOGGED_IN : 0, sMyInfo == null ? "not logged in" : "Success");
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        callback.gotResult(sMyInfo == null ? NOT_LOGGED_IN : 0, sMyInfo == null ? "not logged in" : "Success");
    }

    public static synchronized Conversation getSingleConversation(String userName, String appKey) {
        return sConversations.get(userName);
    }

    /**
     * Keeps a new conversation (the stand-in's store, used by Conversation).
     */
    public static synchronized void keep(Conversation conversation) {
        sConversations.put(conversation.getTargetId(), conversation);
    }

    public static synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(sConversations.values());
        Collections.reverse(list);
        return list;
    }

    public static void sendMessage(Message message) {
        Conversation.createSingleConversation(message.getTargetID(), message.getFromAppKey()).add(message);
    }

    /**
     * What the IM server does when another user sends the logged-in user a text: the message is
     * kept in its conversation (made if needed) and handed to the receivers' onEvent(MessageEvent).
     */
    public static Message deliver(String fromUser, String appKey, String text) {
        Message message = new Message(fromUser, appKey, new TextContent(text), MessageDirect.receive);
        Conversation.createSingleConversation(fromUser, appKey).add(message);
        post(new MessageEvent(message));
        return message;
    }

    /**
     * What the system does when the notification of the message is tapped: the receivers get
     * onEvent(NotificationClickEvent).
     */
    public static void clickNotification(Message message) {
        post(new NotificationClickEvent(message));
    }

    private static void post(Object event) {
        for (Object receiver : new ArrayList<>(sReceivers)) {
            for (Method method : receiver.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.getName().equals("onEvent") && types.length == 1 && types[0].isInstance(event)) {
                    try {
                        method.invoke(receiver, event);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
