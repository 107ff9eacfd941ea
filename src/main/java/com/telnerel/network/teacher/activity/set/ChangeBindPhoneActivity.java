/*
 * Rebinds the teacher's phone number in two steps: request an SMS code, then submit the phone and
 * code. A successful code request starts a 60-second countdown on the send button. Submitting
 * opens a waiting dialog, validates the inputs in submitAsyncTask, and on success calls doChange
 * for the server request. Every path closes the dialog: a failed check cancels it in
 * onPostExecute, and a valid submission cancels it in the doChange callbacks. A successful change
 * posts ReloadTeacherEvent and finishes the activity.
 */
package com.telnerel.network.teacher.activity.set;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.dialog.TalkDialog;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.ValidateUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.event.ReloadTeacherEvent;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.service.TeachersService;

import org.greenrobot.eventbus.EventBus;

/**
 * 点击更换绑定
 */
public class ChangeBindPhoneActivity extends BaseBackActivity {

    @ViewById(R.id.textTitle)
    private TextView mTextTitle;
    @ViewById(R.id.change_bind_phone)
    private EditText mChangeBindPhone;
    @ViewById(R.id.change_bind_code)
    private EditText mChangeBindCode;
    @ViewById(R.id.change_bind_send)
    private TextView mChangeBindSend;
    @ViewById(R.id.change_bind)
    private Button mChangeBind;

    private Activity mActivity;

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, ChangeBindPhoneActivity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_change_bind_phone);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mTextTitle.setText("更换手机号");
    }

    @Override
    public void initView() {
        mActivity = this;
    }

    //发送验证码
    @OnClick(R.id.change_bind_send)
    private void changeBindSendClick() {
        String mobile = mChangeBindPhone.getText().toString();
        // A blank number is rejected locally with no request; the number is not checked for format
        // before sending the code.
        if (StringUtils.isBlank(mobile)) {
            Toast.makeText(mActivity, "请先输入手机号！", Toast.LENGTH_LONG).show();
        } else {
            TeachersService.me.sendMsg(mActivity, mobile, 5).execute(new HttpCallBack<CommonRet>() {
                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onSuccess(CommonRet commonRet) {
                    if (commonRet.getCode() == 200) {
                        // The button stays greyed and disabled until onFinish, so only one code
                        // request can run per countdown.
                        mChangeBindSend.setTextColor(getResources().getColor(R.color.text_color_gray));
                        mChangeBindSend.setEnabled(false);
                        // Counts down 60000 ms in ticks of 1000 ms, updating the label each tick.
                        new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // The remaining milliseconds become whole seconds, then mod 60;
                                // for example 42999 ms gives 42999 / 1000 = 42, and 42 % 60 = 42,
                                // shown as 42 seconds.
                                long seconds = millisUntilFinished / 1000 % 60;
                                mChangeBindSend.setText(seconds + "秒后重新获取");
                            }

                            @Override
                            public void onFinish() {
                                mChangeBindSend.setText("获取验证码");
                                mChangeBindSend.setTextColor(getResources().getColor(R.color.colorAccent));
                                mChangeBindSend.setEnabled(true);
                            }
                        }.start();
                    } else {
                        Toast.makeText(mActivity, commonRet.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    //点击更换绑定
    @OnClick(R.id.change_bind)
    private void changeBindClick() {
        String mobile = mChangeBindPhone.getText().toString();
        String sms_code = mChangeBindCode.getText().toString();
        // The waiting dialog opens before validation and stays up until either onPostExecute
        // rejects the input or doChange's callback ends.
        WaitingUtils.init(mActivity);
        new submitAsyncTask().execute(mobile, sms_code);
    }

    //验证内容的合理性
    private class submitAsyncTask extends AsyncTask<String, Void, String> {
        String mobile;
        String sms_code;

        @Override
        protected String doInBackground(String... params) {
            mobile = params[0];
            sms_code = params[1];
            // Order matters: a blank number, then a number ValidateUtil rejects, then a blank
            // code; only the first problem found is reported.
            if (StringUtils.isBlank(mobile)) {
                return "NO_ACCOUNT";
            } else if (!ValidateUtil.isValidMobilePhone(mobile)) {
                return "ERROR_ACCOUNT";
            } else if (StringUtils.isBlank(sms_code)) {
                return "NO_CODE";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A non-blank tag means validation failed, so the dialog closes here; a null result
            // keeps it open for the request in doChange.
            if (!StringUtils.isBlank(result)) {
                WaitingUtils.cancel();
            }
            if (StringUtils.isEquals("NO_ACCOUNT", result))//没有账户
            {
                Toast.makeText(mActivity, "请输入账号！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("ERROR_ACCOUNT", result))//账号有误
            {
                Toast.makeText(mActivity, "请输入正确的账号！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_CODE", result))//没有验证码
            {
                Toast.makeText(mActivity, "请输入您收到的验证码！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_PASSWORD", result))//没有密码
            {
                Toast.makeText(mActivity, "请输入密码！", Toast.LENGTH_SHORT).show();
            } else {
                // A null result reaches this branch, so only fully valid input is submitted.
                doChange(mobile, sms_code);
            }
        }
    }

    //发送更换绑定接口
    public void doChange(final String mobile, String sms_code) {
        // The send button is disabled for the whole request and re-enabled in both callbacks.
        mChangeBindSend.setEnabled(false);
        TeachersService.me.changeBindPhone(mActivity, mobile, sms_code, 5).execute(new HttpCallBack<CommonRet>() {
            @Override
            public void onError(Exception e) {
                WaitingUtils.cancel();
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
                mChangeBindSend.setEnabled(true);
            }

            @Override
            public void onSuccess(CommonRet commonRet) {
                WaitingUtils.cancel();
                if (commonRet.getCode() == 200) {
                    // A blank stored mobile means this is the first phone binding, so a dialog
                    // explains the new password rule and waits for confirmation. The reload event
                    // is posted and the screen closed only in that dialog's callback.
                    if (StringUtils.isBlank(App.TEACHERS_INFO.getData().getMobile())) {
                        new TalkDialog(mActivity, "绑定成功首次绑定手机号将以手机号后6位作为密码，下次可以用手机号加密码形式登录！").show(new TalkDialog.Callback() {
                            @Override
                            public void onCallback() {
                                EventBus.getDefault().post(new ReloadTeacherEvent());
                                finish();
                            }
                        });
                    } else {
                        Toast.makeText(mActivity, "更换绑定成功！", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new ReloadTeacherEvent());
                        finish();
                    }
                } else {
                    Toast.makeText(mActivity, commonRet.getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Runs after every server reply, success or not, so the send button becomes usable
                // again.
                mChangeBindSend.setEnabled(true);
            }
        });
    }

    @Override
    public void initData() {

    }
}
