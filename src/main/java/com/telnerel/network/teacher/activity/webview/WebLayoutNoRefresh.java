/*
 * Same role as WebLayout, but the inflated root is a plain LinearLayout, so the container AgentWeb
 * receives has no swipe-to-refresh wrapper around the WebView.
 */
package com.telnerel.network.teacher.activity.webview;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.telnerel.network.teacher.R;
import com.just.agentweb.IWebLayout;

public class WebLayoutNoRefresh implements IWebLayout {

    private WebView mWebView = null;
    private Activity             mActivity;
    private final LinearLayout mRefreshLayout;

    public WebLayoutNoRefresh(Activity activity) {
        mActivity = activity;
        // The root of fragment_twk_web2 must be a LinearLayout for the cast to succeed. The
        // WebView is then looked up inside it by id webView.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_twk_web2, null);
        mRefreshLayout = (LinearLayout) view;
        mWebView = (WebView) mRefreshLayout.findViewById(R.id.webView);
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return mRefreshLayout;
    }

    @Nullable
    @Override
    public WebView getWeb() {
        return mWebView;
    }
}
