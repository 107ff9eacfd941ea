/*
 * Registration screen that checks a mobile number, code and password, requests an SMS code with a
 * 60-second resend lockout, and registers the account through TeachersService. The field checks
 * run in submitAsyncTask, whose string result either picks a toast or hands off to doRegister. On
 * a 200 response, doRegister also registers and logs in the returned IM account, stores the
 * teacher data and an encrypted id in App's static fields, opens MainActivity and saves the phone
 * and password with SPUtils. The WeChat button takes its own path: umAuthListener gathers profile
 * fields and toWxLogin signs in, updating the same App state and opening MainActivity.
 */
package com.telnerel.network.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import com.telnerel.baselibrary.ico.OnClick;
import com.telnerel.baselibrary.ico.ViewById;
import com.telnerel.framelibrary.BaseBackActivity;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.service.BaseService;
import com.telnerel.framelibrary.util.SPUtils;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.ToActivityUtil;
import com.telnerel.framelibrary.util.ValidateUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.UIHelper;
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.model.TeacherModel;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.utils.Des;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class RegisterActivity extends BaseBackActivity {

    @ViewById(R.id.reg_mobile)
    private EditText mRegMobile;
    @ViewById(R.id.reg_code)
    private EditText mRegCode;
    @ViewById(R.id.reg_pwd)
    private EditText mRegPwd;
    @ViewById(R.id.reg_send_code)
    private TextView mRegSendCode;

    /**
     * Set in createView and used as the context for toasts, service calls and the callbacks below.
     */
    private Activity mActivity;

    public static void show(Context context) {
        ToActivityUtil.toNextActivity(context, RegisterActivity.class);
    }

    @Override
    public void createView() {
        setContentView(R.layout.activity_register);
        // Must be assigned before any click handler or callback runs, because they all use
        // mActivity as their context.
        mActivity = this;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }


    /**
     * 发送验证码
     */
    @OnClick(R.id.reg_send_code)
    private void regSendCodeClick() {
        // The number is checked here too because sending a code does not go through
        // submitAsyncTask.
        String mobile = mRegMobile.getText().toString();
        if (StringUtils.isBlank(mobile)) {
            Toast.makeText(mActivity, "请先输入手机号！", Toast.LENGTH_LONG).show();
        } else if (!ValidateUtil.isValidMobilePhone(mobile)) {
            Toast.makeText(mActivity, "请先输入正确有效的手机号！", Toast.LENGTH_LONG).show();
        } else {
            // The literal 3 is the same value that doRegister passes to reg.
            TeachersService.me.sendMsg(mActivity, mobile, 3).execute(new HttpCallBack<CommonRet>() {
                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onSuccess(CommonRet ret) {
                    // Only code 200 starts the countdown. Any other code shows the server message
                    // and leaves the button enabled for another try.
                    if (ret.getCode() == 200) {
                        //获取成功开启倒计时 增加交互效果
                        mRegSendCode.setTextColor(getResources().getColor(R.color.text_color_gray));
                        // Disabling the button blocks repeat requests while the timer runs.
                        // onFinish restores the enabled state and the accent colour.
                        mRegSendCode.setEnabled(false);
                        // 60,000 ms in total, ticking every 1,000 ms.
                        new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                long allSec = millisUntilFinished / 1000;
                                // Example: at millisUntilFinished 45,300, allSec is 45 and sec is
                                // 45. Because the total never exceeds 60 seconds, the modulo only
                                // changes a value of exactly 60 to 0.
                                long sec = allSec % 60;  //秒数
                                mRegSendCode.setText(sec + "秒后重新获取");
                            }

                            @Override
                            public void onFinish() {
                                mRegSendCode.setText("获取验证码");
                                mRegSendCode.setTextColor(getResources().getColor(R.color.colorAccent));
                                mRegSendCode.setEnabled(true);
                            }
                        }.start();
                    } else {
                        Toast.makeText(mActivity, ret.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * 执行注册
     */
    @OnClick(R.id.reg_do)
    private void regDoClick() {
        String mobile = mRegMobile.getText().toString();
        String code = mRegCode.getText().toString();
        String password = mRegPwd.getText().toString();
        // The arguments are passed in the order mobile, code, password, which doInBackground reads
        // as params[0], params[1] and params[2].
        new submitAsyncTask().execute(mobile, code, password);
    }

    /**
     * 查看协议
     */
    @OnClick(R.id.login_treaty)
    private void loginTreatyClick() {
        UIHelper.showWebView(mActivity, BaseService.BaseUrl + "treaty?type=2");
    }

    /**
     * 回退
     */
    @OnClick(R.id.reg_back)
    private void regBackClick() {
        backFinish();
    }


    /**
     * Returns a tag string for the first failed check, or null when every field passes.
     * onPostExecute turns the tag into a toast.
     */
    private class submitAsyncTask extends AsyncTask<String, Void, String> {
        String account, code, password;

        @Override
        protected String doInBackground(String... params) {

            account = params[0];
            code = params[1];
            password = params[2];

            // Checks run in order and the first failure wins. For example, a blank code together
            // with a 4-character password reports NO_CODE.
            if (StringUtils.isBlank(account)) {
                return "NO_ACCOUNT";
            } else if (!ValidateUtil.isValidMobilePhone(account)) {
                return "ERROR_ACCOUNT";
            } else if (StringUtils.isBlank(code)) {
                return "NO_CODE";
            } else if (StringUtils.isBlank(password)) {
                return "NO_PASSWORD";
            } else if (password.length() < 6) {
                return "ERROR_PASSWORD";
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The waiting indicator is dismissed here only when validation failed. On the success
            // path, the callbacks in doRegister dismiss it.
            if (!StringUtils.isBlank(result)) {
                WaitingUtils.cancel();
            }

            if (StringUtils.isEquals("NO_ACCOUNT", result)) {
                Toast.makeText(mActivity, "请输入账号！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("ERROR_ACCOUNT", result)) {
                Toast.makeText(mActivity, "请输入正确的账号！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_CODE", result)) {
                Toast.makeText(mActivity, "请输入您收到的验证码！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("NO_PASSWORD", result)) {
                Toast.makeText(mActivity, "请输入密码！", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isEquals("ERROR_PASSWORD", result)) {
                Toast.makeText(mActivity, "密码长度不能少于6位！", Toast.LENGTH_SHORT).show();
            } else {
                // Reached when no tag matched, which is the null that marks a valid form.
                doRegister(account, code, password);
            }

        }
    }

    public void doRegister(final String account, final String code, final String password) {
        // Both callbacks dismiss the waiting indicator first, so it closes whatever the outcome.
        TeachersService.me.reg(mActivity, account, code, 3, password).execute(new HttpCallBack<TeacherModel>() {
            @Override
            public void onError(Exception e) {
                WaitingUtils.cancel();
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final TeacherModel result) {
                WaitingUtils.cancel();
                if (result.getCode() == 200) {
                    //极光IM注册
                    final RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
                    info.setNickname(account);
                    // IM registration is asynchronous. The toast, the App updates and the
                    // MainActivity launch below run without waiting for it.
                    JMessageClient.register(result.getData().getIm_account(), result.getData().getIm_password(), info, new BasicCallback() {
                        @Override
                        public void gotResult(int i, String s) {
                            // A result of 0 or 898001 leads to ImLogin with the same credentials.
                            // Any other result skips the IM login without a message.
                            if (i == 0 || i == 898001) {
                                ImLogin(result.getData().getIm_account(), result.getData().getIm_password());
                            }
                        }
                    });
                    Toast.makeText(mActivity, "注册成功！", Toast.LENGTH_SHORT).show();
                    App.TEACHERS_INFO = result;
                    // SelectBankActivity later passes this encrypted id to mineWallet.
                    App.TEACHER_ID_KEY = Des.pwdEncrypt(String.valueOf(result.getData().getId()));
                    MainActivity.show(mContext);
                    // The phone and raw password are saved after MainActivity.show is called,
                    // under BaseService's login keys.
                    SPUtils.put(mContext , BaseService.LOGIN_PHONE_KEY , account);
                    SPUtils.put(mContext , BaseService.LOGIN_PWD_KEY , password);
                } else {
                    Toast.makeText(mActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only writes the response to the log. Both branches log the same text, so the outcome shows
     * only in responseCode.
     */
    public void ImLogin(String username, String password) {
        JMessageClient.login(username, password, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String LoginDesc) {
                if (0 == responseCode) {
                    //登陆成功
                    Log.i("MainActivity", "JMessageClient.login, responseCode = " + responseCode + " ; LoginDesc = " + LoginDesc);
                } else {
                    Log.i("MainActivity", "JMessageClient.login, responseCode = " + responseCode + " ; LoginDesc = " + LoginDesc);
                }
            }
        });
    }

    /**
     * 微信登录
     */
    @OnClick(R.id.reg_wx_login)
    private void regWxLoginClick() {
        // umAuthListener receives the start, completion, error and cancel callbacks for this
        // request.
        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Shows the waiting indicator. The error and cancel paths dismiss it, and after
            // completion the callbacks in toWxLogin do.
            WaitingUtils.init(mActivity);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.e("data", data.keySet().toString());
            String unionid = data.get("unionid");
            String name = data.get("name");
            try {
                // If encoding throws, name is sent unencoded.
                name = URLEncoder.encode(name, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String iconurl = data.get("iconurl");
            String country = data.get("country");
            String province = data.get("province");
            String city = data.get("city");
            String gender = data.get("gender");
            // The location is joined as "country,province,city". A missing value becomes the text
            // "null", for example "CN,null,null".
            toWxLogin(unionid, name, iconurl, country + "," + province + "," + city, gender);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            WaitingUtils.cancel();
            Toast.makeText(mActivity, "错误" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            WaitingUtils.cancel();
            Toast.makeText(mActivity, "取消授权", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Signs in with the WeChat profile fields; unionid is final because the callback stores it.
     */
    private void toWxLogin(final String unionid, String name, String iconurl, String location, String sex) {
        TeachersService.me.WxLogin(mActivity, unionid, name, iconurl, location, sex).execute(new HttpCallBack<TeacherModel>() {
            @Override
            public void onError(Exception e) {
                WaitingUtils.cancel();
                Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(TeacherModel result) {
                WaitingUtils.cancel();
                // A non-200 result shows no message. Only the waiting indicator is dismissed.
                if (result.getCode() == 200) {
                    Toast.makeText(mActivity, "登录成功！", Toast.LENGTH_SHORT).show();
                    App.TEACHERS_INFO = result;
                    App.TEACHER_ID_KEY = Des.pwdEncrypt(String.valueOf(result.getData().getId()));
                    MainActivity.show(mContext);
                    // Only the unionid is saved, not a phone or password.
                    SPUtils.put(mContext , BaseService.LOGIN_UNIONID_KEY , unionid);
                }
            }
        });
    }
}
