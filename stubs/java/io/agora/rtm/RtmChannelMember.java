/*
 * Stand-in for the Agora RTM messaging SDK (not served by Maven Central): live messaging is a host service this project does not rebuild; a member of a channel.
 */
package io.agora.rtm;

public class RtmChannelMember {
    private final String userId;
    private final String channelId;

    public RtmChannelMember(String userId, String channelId) {
        this.userId = userId;
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }
}
