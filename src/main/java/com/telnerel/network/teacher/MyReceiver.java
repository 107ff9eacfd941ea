/*
 * Handles push SDK broadcasts by comparing the intent action with fixed action strings.
 * Registration ids, custom messages, rich push callbacks and connection changes are only logged. A
 * received notification raises the shared App.unReadMsg counter and posts a MsgArrivedEvent on the
 * default EventBus. An opened notification goes through getJPush, which logs its extras and opens
 * MineMsgActivity. Any exception thrown while handling is caught and dropped, so onReceive never
 * throws.
 */
package com.telnerel.network.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telnerel.network.teacher.activity.msg.MineMsgActivity;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.MsgArrivedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Incremented once per received notification and before the event is posted, so
                // the counter already holds the new count when subscribers are notified.
                App.unReadMsg++;
                EventBus.getDefault().post(new MsgArrivedEvent());
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
                getJPush(context, bundle, true);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){

        }
    }

    /** Parse Notification message*/
    private void getJPush(Context context, Bundle bundle, boolean isOpened) {
        // Extras are only logged; every tapped notification opens the same message list using the
        // receiver's context.
        Log.e(TAG, "extras - " + bundle.getString("cn.jpush.android.EXTRA"));
        //新消息列表
        MineMsgActivity.show(context);
    }
}
