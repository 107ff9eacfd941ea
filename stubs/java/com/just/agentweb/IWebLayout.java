/*
 * Stand-in for AgentWeb's IWebLayout (not served by Maven Central): a layout of the app's that
 * holds the WebView.
 */
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {
    ViewGroup getLayout();

    WebView getWeb();
}
