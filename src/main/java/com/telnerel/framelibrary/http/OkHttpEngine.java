/*
 * Implements IHttpEngine on one shared OkHttpClient. get appends parameters to the query, post
 * sends them as a form body, and download issues a plain GET. Each request is tagged with the
 * context and enqueued asynchronously. enqueue reads the reply on OkHttp's worker thread, then
 * posts the outcome through a main-looper Handler so callbacks run on the UI thread.
 */
package com.telnerel.framelibrary.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telnerel.baselibrary.http.EngineCallBack;
import com.telnerel.baselibrary.http.IHttpEngine;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP engine on OkHttp: GET with query parameters, POST as a form; replies are handed to the
 * callback on the main thread.
 */
public class OkHttpEngine implements IHttpEngine {
    /**
     * A single client shares its connection pool and dispatcher across all requests.
     */
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    @Override
    public void get(Context context, String url, Map<String, Object> params, EngineCallBack callBack) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, before anything is
        // enqueued.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Values go through String.valueOf, so a null value is sent as the text "null".
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        enqueue(new Request.Builder().url(builder.build()).tag(context).build(), callBack);
    }

    @Override
    public void post(Context context, String url, Map<String, Object> params, EngineCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        enqueue(new Request.Builder().url(url).post(body.build()).tag(context).build(), callBack);
    }

    @Override
    public void download(Context context, String url, EngineCallBack callBack) {
        enqueue(new Request.Builder().url(url).tag(context).build(), callBack);
    }

    private void enqueue(Request request, final EngineCallBack callBack) {
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread, because reading it does network I/O,
                // which the main thread must not do.
                final String body = response.body().string();
                final boolean ok = response.isSuccessful();
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callBack.onResponse(body);
                        } else {
                            // A reply outside the 2xx range becomes an error whose message carries
                            // the response body.
                            callBack.onError(new IOException("HTTP " + body));
                        }
                    }
                });
            }
        });
    }
}
