package com.telnerel.baselibrary.http;

/**
 * What an {@link IHttpEngine} reports back, on the main thread.
 */
public interface EngineCallBack {
    void onError(Exception e);

    void onResponse(String result);
}
