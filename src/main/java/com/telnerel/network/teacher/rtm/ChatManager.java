/*
 * Creates the messaging client in init and passes each connection-state change, incoming peer
 * message and token expiry it reports to every listener registered at that moment. Listeners can
 * be added or removed at any time, and getRtmClient returns null until init has run.
 */
package com.telnerel.network.teacher.rtm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

/**
 * Owns the app's one messaging client and hands what it reports to the registered listeners.
 */
public class ChatManager {
    private static final String APP_ID = "YOUR_AGORA_APP_ID";
    private final Context mContext;
    private final List<RtmClientListener> mListeners = new ArrayList<>();
    private RtmClient mRtmClient;

    public ChatManager(Context context) {
        mContext = context;
    }

    public void init() {
        // init must run before getRtmClient is useful; calling it again replaces the held client
        // with a new instance.
        mRtmClient = RtmClient.createInstance(mContext, APP_ID, new RtmClientListener() {
            @Override
            public void onConnectionStateChanged(int state, int reason) {
                // The loop walks a copy of the list, so a listener that unregisters itself or
                // another during the callback causes no ConcurrentModificationException.
                for (RtmClientListener listener : new ArrayList<>(mListeners)) listener.onConnectionStateChanged(state, reason);
            }

            @Override
            public void onMessageReceived(RtmMessage message, String peerId) {
                for (RtmClientListener listener : new ArrayList<>(mListeners)) listener.onMessageReceived(message, peerId);
            }

            @Override
            public void onTokenExpired() {
                for (RtmClientListener listener : new ArrayList<>(mListeners)) listener.onTokenExpired();
            }
        });
    }

    public RtmClient getRtmClient() {
        return mRtmClient;
    }

    /**
     * Duplicates are not checked: a listener added twice gets each event twice, and one unregister
     * removes only one of its entries.
     */
    public void registerListener(RtmClientListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(RtmClientListener listener) {
        mListeners.remove(listener);
    }
}
