/*
 * Stand-in for the Agora RTM messaging SDK (not served by Maven Central): live messaging is a host service this project does not rebuild; clients kept in process, so that logged-in users reach each other.
 */
package io.agora.rtm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class RtmClient {
    /** Answers come back on the SDK's own thread after a network-like delay, as the real SDK's do. */
    private static final ScheduledExecutorService sThread = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "rtm");
        thread.setDaemon(true);
        return thread;
    });

    static void later(Runnable runnable) {
        sThread.schedule(runnable, 200, TimeUnit.MILLISECONDS);
    }

    private static final Map<String, RtmClient> sOnline = new HashMap<>();
    private final List<RtmClientListener> mListeners = new ArrayList<>();
    private String mUserId;

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        RtmClient client = new RtmClient() {
        };
        client.mListeners.add(listener);
        return client;
    }

    String userId() {
        return mUserId;
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        mUserId = userId;
        synchronized (sOnline) {
            sOnline.put(userId, this);
        }
        if (callback != null) later(() -> callback.onSuccess(null));
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (sOnline) {
            sOnline.remove(mUserId);
        }
        if (callback != null) later(() -> callback.onSuccess(null));
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        return new RtmChannel(this, channelId, listener);
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
    }

    /**
     * Hands the message to the peer's listeners when the peer is logged in here; fails otherwise.
     */
    public void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> callback) {
        RtmClient peer;
        synchronized (sOnline) {
            peer = sOnline.get(peerId);
        }
        if (peer == null) {
            if (callback != null) later(() -> callback.onFailure(new ErrorInfo(3, "peer offline")));
            return;
        }
        later(() -> {
            for (RtmClientListener listener : new ArrayList<>(peer.mListeners)) listener.onMessageReceived(message, mUserId);
            if (callback != null) callback.onSuccess(null);
        });
    }
}
