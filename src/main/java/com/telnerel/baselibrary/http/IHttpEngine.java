/*
 * HttpUtils.execute calls exactly one of these methods per request. get and post receive the
 * collected parameters, download gets only the url, and each reports back through the
 * EngineCallBack.
 */
package com.telnerel.baselibrary.http;

import android.content.Context;

import java.util.Map;

/**
 * Carries out the requests that {@link HttpUtils} builds.
 */
public interface IHttpEngine {
    void get(Context context, String url, Map<String, Object> params, EngineCallBack callBack);

    void post(Context context, String url, Map<String, Object> params, EngineCallBack callBack);

    void download(Context context, String url, EngineCallBack callBack);
}
