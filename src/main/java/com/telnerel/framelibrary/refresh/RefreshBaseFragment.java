/*
 * Wires the refresh gesture to requestDataRefresh, which subclasses override because it does
 * nothing here, and lets them show or hide the spinner with setRefresh.
 */
package com.telnerel.framelibrary.refresh;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;

import com.telnerel.baselibrary.base.BaseFragment;

/**
 * List fragment base with pull to refresh: the gesture on mSwipeRefreshLayout (set in createView)
 * calls requestDataRefresh.
 */
public abstract class RefreshBaseFragment extends BaseFragment {
    protected MultiSwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The listener is attached only when the layout is already assigned at this point;
        // otherwise the gesture triggers nothing.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    requestDataRefresh();
                }
            });
        }
        super.onActivityCreated(savedInstanceState);
    }

    public void requestDataRefresh() {
    }

    /**
     * Null-checked so a fragment without the layout can still call it.
     */
    public void setRefresh(boolean refresh) {
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(refresh);
    }
}
