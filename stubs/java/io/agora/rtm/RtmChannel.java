/*
 * Stand-in for the Agora RTM messaging SDK (not served by Maven Central): live messaging is a host service this project does not rebuild; channels kept in process: who joined, and messages handed to the other members.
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
        for (RtmChannel other : new ArrayList<>(joined)) other.mListener.onMemberJoined(new RtmChannelMember(mClient.userId(), mId));
        joined.add(this);
        if (callback != null) callback.onSuccess(null);
    }

    public void leave(ResultCallback<Void> callback) {
        List<RtmChannel> joined = members(mId);
        joined.remove(this);
        for (RtmChannel other : new ArrayList<>(joined)) other.mListener.onMemberLeft(new RtmChannelMember(mClient.userId(), mId));
        if (callback != null) callback.onSuccess(null);
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        List<RtmChannelMember> list = new ArrayList<>();
        for (RtmChannel channel : members(mId)) list.add(new RtmChannelMember(channel.mClient.userId(), mId));
        callback.onSuccess(list);
    }

    /**
     * Delivers the message to every other member of the channel.
     */
    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        if (!members(mId).contains(this)) {
            if (callback != null) callback.onFailure(new ErrorInfo(5, "not in channel"));
            return;
        }
        for (RtmChannel other : new ArrayList<>(members(mId))) {
            if (other != this) other.mListener.onMessageReceived(message, new RtmChannelMember(mClient.userId(), mId));
        }
        if (callback != null) callback.onSuccess(null);
    }
}
