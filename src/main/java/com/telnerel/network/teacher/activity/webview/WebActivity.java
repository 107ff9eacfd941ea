/*
 * Web screen that exposes AndroidInterface to page script as "mobile". It loads the "Url" intent
 * extra or, when that is blank, the base class URL, and answers a refresh request by reloading the
 * page.
 */
package com.telnerel.network.teacher.activity.webview;

import com.telnerel.framelibrary.util.StringUtils;

public class WebActivity extends BaseWebActivity {
    @Override
    public void initView() {
        super.initView();
        if (mAgentWeb != null) {
            mAgentWeb.getJsInterfaceHolder().addJavaObject("mobile", new AndroidInterface(mAgentWeb, this));
        }
    }

    @Override
    public void requestDataRefresh() {
        super.requestDataRefresh();
        mAgentWeb.getLoader().reload();
        setRefresh(false);
    }

    @Override
    public String getUrl() {
        String url = getIntent().getStringExtra("Url");
        if (StringUtils.isBlank(url)) {
            return super.getUrl();
        }
        return url;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The body is empty with no super call, so any header setup in the base class is skipped.
     */
    @Override
    protected void initHeader() {
    }
}
