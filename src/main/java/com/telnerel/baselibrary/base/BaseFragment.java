/*
 * Gives fragments the same staged setup that SwipeBackActivity gives activities. mContext is set
 * to the host activity before createView runs, so subclasses can use it while building their
 * views.
 */
package com.telnerel.baselibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnerel.baselibrary.ico.ViewUtils;

/**
 * Fragment base: createView makes the view, the annotated fields and clicks are bound, then
 * initHeader and activityCreated run.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getActivity is read on each view creation, so mContext follows the current host. Nothing
        // here clears it afterwards.
        mContext = getActivity();
        View view = createView(inflater, container, savedInstanceState);
        // Binding runs here, before onActivityCreated, so initHeader and activityCreated can
        // already use the injected fields.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeader();
        activityCreated();
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void initHeader() {
    }

    public abstract void activityCreated();
}
