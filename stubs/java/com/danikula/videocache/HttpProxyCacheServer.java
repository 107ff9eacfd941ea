/*
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (not served by Maven Central): no cache,
 * the video is played from its own URL.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
