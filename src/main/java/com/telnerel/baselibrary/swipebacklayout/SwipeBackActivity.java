package com.telnerel.baselibrary.swipebacklayout;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telnerel.baselibrary.base.AppManager;
import com.telnerel.baselibrary.ico.ViewUtils;

/**
 * Activity base of the app's screens: createView sets the content, the annotated views and clicks
 * are bound, then initHeader, initView and initData run in that order.
 */
public abstract class SwipeBackActivity extends AppCompatActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        createView();
        bindViews();
        initHeader();
        initView();
        initData();
    }

    protected void bindViews() {
        ViewUtils.inject(this);
    }

    public abstract void createView();

    protected void initHeader() {
    }

    public abstract void initView();

    public abstract void initData();

    protected void backFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
