/*
 * Changes the signed-in teacher's password. A click reads the three fields, shows a waiting dialog
 * and runs a task that checks them in order: the old password must be present and, once encrypted,
 * equal the password cached in App.TEACHERS_INFO. The new password and its confirmation must then
 * be present and equal. If every check passes, doChange sends the encrypted new password and posts
 * ReloadTeacherEvent so that subscribers reload the profile, then finishes. The old-password check
 * dereferences App.TEACHERS_INFO, so that cache must already hold the teacher record.
 */
package com.telnerel.network.teacher.activity.set;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadTeacherEvent;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.utils.Des;

import org.greenrobot.eventbus.EventBus;

public class ReSetPwdActivity extends BaseBackActivity {
    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, ReSetPwdActivity.class);
    }

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;

    @ViewById(R.id.old_pwd)
    private EditText mOldPwd;
    @ViewById(R.id.new_pwd)
    private EditText mNewPwd;
    @ViewById(R.id.confirm_pwd)
    private EditText mConfirmPwd;
    @ViewById(R.id.change_pwd)
    private Button mChangePwd;

    private Activity mActivity;

    @Override
    public void createView() {
        setContentView(R.layout.activity_re_set_pwd);
        // mActivity is assigned here and used by the task and the request callbacks.
        mActivity = this;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("重置密码");
    }

    @OnClick(R.id.change_pwd)
    private void changePwdClick() {
        String oldPwd = mOldPwd.getText().toString();
        String newPwd = mNewPwd.getText().toString();
        String confirmPwd = mConfirmPwd.getText().toString();
        // The dialog is closed in onPostExecute when a check fails, or in the doChange callbacks
        // otherwise.
        WaitingUtils.init(mActivity);
        new submitAsyncTask().execute(oldPwd, newPwd, confirmPwd);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Returns null when every check passes, or else a code naming the first check that failed. The
     * order is: old password blank, old password wrong, new password blank, confirmation blank,
     * mismatch.
     */
    private class submitAsyncTask extends AsyncTask<String, Void, String> {
        String oldPwd;
        String newPwd;
        String confirmPwd;

        @Override
        protected String doInBackground(String... params) {
            oldPwd = params[0];
            newPwd = params[1];
            confirmPwd = params[2];
            if (StringUtils.isBlank(oldPwd)) {
                return "NO_OLDPWD";
            } else if (!StringUtils.isEquals(Des.pwdEncrypt(oldPwd), App.TEACHERS_INFO.getData().getPassword())) {
                return "ERROR_OLDPWD";
            } else if (StringUtils.isBlank(newPwd)) {
                return "NO_NEWPWD";
            } else if (StringUtils.isBlank(confirmPwd)) {
                return "NO_CPWD";
            } else if (!StringUtils.isEquals(newPwd, confirmPwd)) {
                return "ERROR_NEWPWD";
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // On any failure code the dialog is closed here; the success path leaves it open for
            // doChange.
            if (!StringUtils.isBlank(s)) {
                WaitingUtils.cancel();
            }
            if (StringUtils.isEquals("NO_OLDPWD", s)) {
                Toast.makeText(mActivity, "请输入账号！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("ERROR_OLDPWD", s)) {
                Toast.makeText(mActivity, "请输入正确的账号！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_NEWPWD", s)) {
                Toast.makeText(mActivity, "请输入您收到的验证码！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_CPWD", s)) {
                Toast.makeText(mActivity, "请输入密码！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("ERROR_NEWPWD", s)) {
                Toast.makeText(mActivity, "请输入密码！", Toast.LENGTH_SHORT).show();
            } else {
                // newPwd is still plain text here; doChange encrypts it before sending.
                doChange(newPwd);
            }
        }
    }

    public void doChange(final String newPwd) {
        // The button stays disabled while the request is pending, which blocks a second submit,
        // and both callbacks enable it again.
        mChangePwd.setEnabled(false);
        TeachersService.me.changeTeacherData(mActivity,
                "changeData", App.TEACHER_ID_KEY, "password", Des.pwdEncrypt(newPwd))
                .execute(new HttpCallBack<CommonRet>() {
                    @Override
                    public void onError(Exception e) {
                        WaitingUtils.cancel();
                        Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                        mChangePwd.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(CommonRet commonRet) {
                        WaitingUtils.cancel();
                        // Only code 200 counts as success; for other codes the server's message is
                        // shown and the screen stays open for another try.
                        if (commonRet.getCode() == 200) {
                            Toast.makeText(mActivity, "更换绑定成功！", Toast.LENGTH_SHORT).show();
                            // The event is posted before finish so that MineInfoActivity refreshes
                            // App.TEACHERS_INFO with the new password.
                            EventBus.getDefault().post(new ReloadTeacherEvent());
                            finish();
                        } else {
                            Toast.makeText(mActivity, commonRet.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        mChangePwd.setEnabled(true);
                    }
                });
    }
}
