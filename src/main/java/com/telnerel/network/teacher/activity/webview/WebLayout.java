/*
 * Supplies AgentWeb with its container and WebView by inflating a layout whose root is a
 * MultiSwipeRefreshLayout holding a WebView with id webView. getLayout and getWeb return those two
 * views.
 */
package com.telnerel.network.teacher.activity.webview;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telnerel.framelibrary.refresh.MultiSwipeRefreshLayout;
import com.telnerel.network.teacher.R;
import com.just.agentweb.IWebLayout;

public class WebLayout implements IWebLayout {

    private WebView mWebView = null;
    private Activity             mActivity;
    private final MultiSwipeRefreshLayout mRefreshLayout;

    public WebLayout(Activity activity) {
        mActivity = activity;
        // Inflated with no parent, so the root must itself be a MultiSwipeRefreshLayout or the
        // cast throws ClassCastException. The WebView lookup returns null if the id is absent.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_twk_web, null);
        mRefreshLayout = (MultiSwipeRefreshLayout) view;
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
