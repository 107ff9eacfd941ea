/*
 * Stand-in for the Agora RTM messaging SDK (not served by Maven Central): live messaging is a host service this project does not rebuild; what the client reports.
 */
package io.agora.rtm;

public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();
}
