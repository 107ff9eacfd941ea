package com.telnerel.network.teacher.event;

/**
 * A push message has arrived: the unread marker shows.
 */
public class MsgArrivedEvent {
}
