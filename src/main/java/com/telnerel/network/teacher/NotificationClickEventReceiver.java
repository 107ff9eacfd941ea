/*
 * Opens the chat screen when a chat notification is tapped. The constructor stores the context and
 * registers the instance with JMessageClient, which then delivers NotificationClickEvent objects
 * to onEvent. onEvent reads the target id, app key and type from the event's message, looks up the
 * conversation and clears its unread count. It then starts ChatActivity with the target, the title
 * and a fromGroup flag of false. A null event or message does nothing.
 */
package com.telnerel.network.teacher;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.telnerel.network.teacher.activity.msg.ChatActivity;

/**
 * 点击通知栏上的消息处理接口
 */
public class NotificationClickEventReceiver {
    private Context mContext;

    public NotificationClickEventReceiver(Context context) {
        mContext = context;
        JMessageClient.registerEventReceiver(this);
    }

    public void onEvent(NotificationClickEvent event) {
        if (null == event) {
            return;
        }
        Message msg = event.getMessage();
        if (null != msg) {
            String targetId = msg.getTargetID();
            String appKey = msg.getFromAppKey();
            ConversationType type = msg.getTargetType();
            // Looks up the single-chat conversation by target and app key, whatever the message's
            // target type; a target with no such conversation (a group) opens nothing.
            Conversation conv = JMessageClient.getSingleConversation(targetId, appKey);
            if (conv == null) return;
            Intent notificationIntent = new Intent(mContext, ChatActivity.class); //设置对应的聊天人targetId
            // Target id and app key are added only for single chats; other types still get the
            // title and fromGroup.
            if (type == ConversationType.single) {
                notificationIntent.putExtra("targetId", targetId);
                notificationIntent.putExtra("targetAppKey",appKey);
            }
            notificationIntent.putExtra("conv_title", conv.getTitle());
            conv.resetUnreadCount();//清空未读消息条数
            notificationIntent.putExtra("fromGroup",false);
            // NEW_TASK is required when mContext is not an Activity; CLEAR_TOP removes activities
            // above an existing ChatActivity instead of stacking another.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(notificationIntent);
        }
    }
}
