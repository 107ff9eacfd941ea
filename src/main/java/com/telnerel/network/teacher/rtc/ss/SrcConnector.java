package com.telnerel.network.teacher.rtc.ss;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands a source's format and frames to the sinks connected to it.
 */
public class SrcConnector<T> {
    private final CopyOnWriteArrayList<SinkConnector<T>> mSinks = new CopyOnWriteArrayList<>();

    public void connect(SinkConnector<T> sink) {
        mSinks.add(sink);
    }

    public void onFormatChanged(Object format) {
        for (SinkConnector<T> sink : mSinks) sink.onFormatChanged(format);
    }

    public void onFrameAvailable(T frame) {
        for (SinkConnector<T> sink : mSinks) sink.onFrameAvailable(frame);
    }
}
