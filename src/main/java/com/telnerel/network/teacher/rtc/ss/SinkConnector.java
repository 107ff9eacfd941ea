package com.telnerel.network.teacher.rtc.ss;

/**
 * Takes the frames of the source it is connected to.
 */
public abstract class SinkConnector<T> {

    public abstract void onFormatChanged(Object format);

    public abstract void onFrameAvailable(T frame);
}
