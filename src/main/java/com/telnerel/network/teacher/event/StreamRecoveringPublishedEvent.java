package com.telnerel.network.teacher.event;

/**
 * The live broadcast to the CDN is being recovered.
 */
public class StreamRecoveringPublishedEvent {
}
