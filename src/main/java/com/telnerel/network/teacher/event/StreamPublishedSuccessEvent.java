package com.telnerel.network.teacher.event;

/**
 * The live broadcast has started reaching the CDN.
 */
public class StreamPublishedSuccessEvent {
}
