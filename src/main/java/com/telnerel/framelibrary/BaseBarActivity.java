package com.telnerel.framelibrary;

import android.support.v4.widget.SwipeRefreshLayout;

import com.telnerel.framelibrary.refresh.MultiSwipeRefreshLayout;

/**
 * Screen base with pull to refresh: the gesture on mSwipeRefreshLayout (set by the screen in
 * createView) calls requestDataRefresh.
 */
public abstract class BaseBarActivity extends BaseBackActivity {
    protected MultiSwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void bindViews() {
        super.bindViews();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestDataRefresh();
                }
            });
        }
    }

    public void requestDataRefresh() {
    }

    public void setRefresh(boolean refresh) {
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(refresh);
    }
}
