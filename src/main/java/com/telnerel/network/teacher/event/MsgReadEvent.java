package com.telnerel.network.teacher.event;

/**
 * The messages have been read: the unread marker goes.
 */
public class MsgReadEvent {
}
