/*
 * Hosts an AgentWeb web view in web_container and loads getUrl into it. initView picks a layout
 * with or without pull to refresh from setRefresh, hooks the refresh gesture when the layout is a
 * MultiSwipeRefreshLayout, and then builds the web view. Back presses go through the page history
 * first.
 */
package com.telnerel.network.teacher.activity.webview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.IWebLayout;
import com.telnerel.framelibrary.BaseBarActivity;
import com.telnerel.framelibrary.refresh.MultiSwipeRefreshLayout;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.network.teacher.R;

/**
 * A screen showing one web page (getUrl) in a web view, with pull to refresh unless setRefresh()
 * says no.
 */
public abstract class BaseWebActivity extends BaseBarActivity {
    protected AgentWeb mAgentWeb;

    @Override
    public void createView() {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void initView() {
        IWebLayout webLayout = setRefresh() ? new WebLayout(this) : new WebLayoutNoRefresh(this);
        // When the chosen layout is a refresh layout, it becomes the inherited mSwipeRefreshLayout
        // and a pull runs requestDataRefresh; otherwise neither is set.
        if (webLayout.getLayout() instanceof MultiSwipeRefreshLayout) {
            mSwipeRefreshLayout = (MultiSwipeRefreshLayout) webLayout.getLayout();
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestDataRefresh();
                }
            });
        }
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((ViewGroup) findViewById(R.id.web_container),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .setWebLayout(webLayout)
                .createAgentWeb()
                .go(getUrl());
    }

    @Override
    public void initData() {
    }

    public String getUrl() {
        // Default page; subclasses override getUrl to load another.
        return BaseService.WEBVIEW_HTTP;
    }

    protected boolean setRefresh() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first steps back in the page history; the activity closes only when there is none
        // or the web view was never built.
        if (mAgentWeb == null || !mAgentWeb.back()) super.onBackPressed();
    }
}
