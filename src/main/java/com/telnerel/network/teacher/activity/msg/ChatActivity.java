package com.telnerel.network.teacher.activity.msg;

import android.widget.TextView;

import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.Application;

/**
 * A one-to-one conversation with the IM user targetId (of the app targetAppKey), titled
 * conv_title.
 */
public class ChatActivity extends BaseBackActivity {
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    private String mTargetId;
    private String mTargetAppKey;
    private String mTitle;

    @Override
    public void createView() {
        setContentView(R.layout.activity_chat);
        mTargetId = getIntent().getStringExtra(Application.TARGET_ID);
        mTargetAppKey = getIntent().getStringExtra(Application.TARGET_APP_KEY);
        mTitle = getIntent().getStringExtra(Application.CONV_TITLE);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText(mTitle == null ? mTargetId : mTitle);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }
}
