/*
 * Thin wrapper that forwards receiver registration to the support library's LocalBroadcastManager,
 * so these broadcasts stay inside the app.
 */
package com.telnerel.network.teacher.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * In-app broadcasts of push messages, on the support library's local broadcasts.
 */
public class LocalBroadcastManager {
    private final android.support.v4.content.LocalBroadcastManager mManager;

    private LocalBroadcastManager(Context context) {
        mManager = android.support.v4.content.LocalBroadcastManager.getInstance(context);
    }

    /**
     * Each call builds a new wrapper, but every wrapper reaches the support library's single
     * instance, so a receiver registered through one can be removed through another.
     */
    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        mManager.unregisterReceiver(receiver);
    }
}
