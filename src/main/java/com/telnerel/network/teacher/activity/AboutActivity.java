/*
 * Shows the about screen with its title and the app's current version name. The agreement item
 * opens BaseService.BaseUrl followed by "treaty?type=2" in the refreshable web view. The phone
 * item asks for confirmation in a TalkDialog before opening the dialer.
 */
package com.telnerel.network.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.dialog.TalkDialog;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.VersionUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.UIHelper;

/**
 * 关于我们界面
 */

public class AboutActivity extends BaseBackActivity {

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.about_version)
    private TextView mAboutVersion;
    private Activity mActivity;

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, AboutActivity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_about);
        // Kept so the click handlers and the dialog callback can pass the Activity to UIHelper and
        // TalkDialog.
        mActivity = this;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("关于Call课");
    }

    @Override
    public void initView() {
        // mContext comes from the base class; the label shows the version name, not the version
        // code.
        mAboutVersion.setText("当前版本 " + VersionUtils.getVersionName(mContext));
    }

    @Override
    public void initData() {
    }

    // 用户协议
    @OnClick(R.id.user_treaty)
    private void userTreatyClick() {
        UIHelper.showWebView(mActivity, BaseService.BaseUrl + "treaty?type=2");
    }

    // 拨打电话
    @OnClick(R.id.about_mobile)
    private void aboutMobileClick() {
        TalkDialog dialog = new TalkDialog(mActivity, "确认拨打4000000000？");
        dialog.show(new TalkDialog.Callback() {
            @Override
            public void onCallback() {
                // ACTION_DIAL only fills in the number in the dialer and the user still places the
                // call, so no call permission is needed.
                Intent phoneIntent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:" + "4000000000"));
                startActivity(phoneIntent);
            }
        });
    }

}
