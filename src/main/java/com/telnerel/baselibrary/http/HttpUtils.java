/*
 * A fluent builder for one request. with makes a fresh instance per request, and url,
 * get/post/download and addParams fill it. execute then routes it to the process-wide engine
 * stored by init. init must run before any execute, since sEngine stays null until then.
 */
package com.telnerel.baselibrary.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one request (url, method, parameters) and hands it to the engine set with init.
 */
public class HttpUtils {
    private static final int GET = 1, POST = 2, DOWNLOAD = 3;
    private static IHttpEngine sEngine;

    private final Context mContext;
    private final Map<String, Object> mParams = new HashMap<>();
    private String mUrl;
    /**
     * POST is used when none of get, post or download is called. When several are called, the last
     * one wins.
     */
    private int mType = POST;

    private HttpUtils(Context context) {
        mContext = context;
    }

    public static void init(IHttpEngine engine) {
        sEngine = engine;
    }

    public static HttpUtils with(Context context) {
        return new HttpUtils(context);
    }

    public HttpUtils url(String url) {
        mUrl = url;
        return this;
    }

    public HttpUtils get() {
        mType = GET;
        return this;
    }

    public HttpUtils post() {
        mType = POST;
        return this;
    }

    public HttpUtils download() {
        mType = DOWNLOAD;
        return this;
    }

    public HttpUtils addParams(Map<String, Object> params) {
        // Later maps overwrite keys already present, and a null map is ignored.
        if (params != null) mParams.putAll(params);
        return this;
    }

    public void execute(EngineCallBack callBack) {
        if (mType == GET) {
            sEngine.get(mContext, mUrl, mParams, callBack);
        } else if (mType == POST) {
            sEngine.post(mContext, mUrl, mParams, callBack);
        } else {
            // Download passes only the url, so any collected parameters are not sent.
            sEngine.download(mContext, mUrl, callBack);
        }
    }
}
