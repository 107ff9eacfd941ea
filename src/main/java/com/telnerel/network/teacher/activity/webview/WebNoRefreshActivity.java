/*
 * Variant of WebActivity with the same "mobile" bridge and "Url" extra handling, but with no
 * reload handler and with the base class's setRefresh() hook answering false.
 */
package com.telnerel.network.teacher.activity.webview;

import com.telnerel.framelibrary.util.StringUtils;

public class WebNoRefreshActivity extends BaseWebActivity {
    @Override
    public void initView() {
        super.initView();
        if (mAgentWeb != null) {
            mAgentWeb.getJsInterfaceHolder().addJavaObject("mobile", new AndroidInterface(mAgentWeb, this));
        }
    }

    @Override
    public String getUrl() {
        String url = getIntent().getStringExtra("Url");
        if (StringUtils.isBlank(url)) {
            return super.getUrl();
        }
        return url;
    }

    /**
     * The body is empty, so the base header setup is skipped.
     */
    @Override
    protected void initHeader() {
    }

    @Override
    protected boolean setRefresh() {
        return false;
    }
}
