/*
 * Stand-in for the Agora RTM messaging SDK (not served by Maven Central): live messaging is a host service this project does not rebuild; channels kept in process, answering on the SDK thread: who joined, and messages handed to the other members.
 */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RtmChannel {
    private static final Map<String, List<RtmChannel>> sJoined = new LinkedHashMap<>();
    private final RtmClient mClient;
    private final String mId;
    private final RtmChannelListener mListener;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        mClient = client;
        mId = id;
        mListener = listener;
    }

    private static synchronized List<RtmChannel> members(String id) {
        List<RtmChannel> list = sJoined.get(id);
        if (list == null) sJoined.put(id, list = new ArrayList<>());
        return list;
    }

    public void join(ResultCallback<Void> callback) {
        List<RtmChannel> joined = members(mId);
        List<RtmChannel> others = new ArrayList<>(joined);
        joined.add(this);
        RtmClient.later(() -> {
            for (RtmChannel other : others) other.mListener.onMemberJoined(new RtmChannelMember(mClient.userId(), mId));
            if (callback != null) callback.onSuccess(null);
        });
    }

    public void leave(ResultCallback<Void> callback) {
        List<RtmChannel> joined = members(mId);
        joined.remove(this);
        List<RtmChannel> others = new ArrayList<>(joined);
        RtmClient.later(() -> {
            for (RtmChannel other : others) other.mListener.onMemberLeft(new RtmChannelMember(mClient.userId(), mId));
            if (callback != null) callback.onSuccess(null);
        });
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        List<RtmChannelMember> list = new ArrayList<>();
        for (RtmChannel channel : members(mId)) list.add(new RtmChannelMember(channel.mClient.userId(), mId));
        RtmClient.later(() -> callback.onSuccess(list));
    }

    /**
     * Delivers the message to every other member of the channel.
     */
    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        if (!members(mId).contains(this)) {
            if (callback != null) RtmClient.later(() -> callback.onFailure(new ErrorInfo(5, "not in channel")));
            return;
        }
        List<RtmChannel> others = new ArrayList<>(members(mId));
        others.remove(this);
        RtmClient.later(() -> {
            for (RtmChannel other : others) other.mListener.onMessageReceived(message, new RtmChannelMember(mClient.userId(), mId));
            if (callback != null) callback.onSuccess(null);
        });
    }
}
