/*
 * Settings screen that shows the bound phone number in masked form and sends taps to the
 * change-phone, reset-password, about and login screens. Logout opens the login screen and closes
 * MainActivity through AppManager.
 */
package com.telnerel.network.teacher.activity.set;

import android.content.Context;
import android.widget.TextView;

import com.telnerel.baselibrary.base.AppManager;
import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.activity.AboutActivity;
import com.telnerel.network.teacher.activity.LoginActivity;
import com.telnerel.network.teacher.activity.MainActivity;
import com.telnerel.network.teacher.app.App;

/**
 * 设置中心
 */

public class SettingsActivity extends BaseBackActivity {
    @ViewById(R.id.textTitle)
    private TextView mTextTitle;//头标题
    @ViewById(R.id.settings_phone)
    private TextView mSettingsPhone;//绑定手机号

    /**
     * 跳转当前页面
     */
    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, SettingsActivity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("设置中心");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Reads the number from the shared App.TEACHERS_INFO and leaves the label unset when that
        // info is missing or the mobile is blank.
        if (App.TEACHERS_INFO != null && !StringUtils.isBlank(App.TEACHERS_INFO.getData().getMobile())) {
            String phone = App.TEACHERS_INFO.getData().getMobile();
            // Keeps the first three and last four characters of an 11-character number, e.g.
            // 13812345678 shows as 138****5678.
            mSettingsPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
        }
    }

    @OnClick({R.id.settings_change_phone})
    private void settingsChangePhoneClick() {//绑定手机号
        ChangeBindPhoneActivity.show(mContext);
    }

    @OnClick({R.id.settings_reset_pwd})
    private void settingsResetPwdClick() {//重置密码
        ReSetPwdActivity.show(mContext);
    }

    @OnClick({R.id.settings_about_jj})
    private void settingsAboutJjClick() {//关于教教
        AboutActivity.show(mContext);
    }

    @OnClick({R.id.settings_login_out})
    private void settingsLoginOutClick() {//退出登录
        // Opens the login screen first and then finishes MainActivity through AppManager; this
        // settings screen itself is not finished here.
        LoginActivity.show(mContext);
        AppManager.getAppManager().finishActivity(MainActivity.class);
    }
}
