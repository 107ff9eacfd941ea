/*
 * Signs a teacher in by phone and password or by WeChat authorization, and the static show method
 * signs out by clearing the same state. On code 200 both paths set App.TEACHERS_INFO and
 * App.TEACHER_ID_KEY, open MainActivity, store a login record and the JPush id with SPUtils, and
 * bind a JPush alias. Only the phone path also registers and logs in to JMessage with the IM
 * account the server returns. In this file WaitingUtils.init is called only when WeChat
 * authorization starts, while cancel calls sit on the ending paths of both flows.
 */
package com.telnerel.network.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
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
import com.telnerel.network.teacher.app.App;
import com.telnerel.network.teacher.model.TeacherModel;
import com.telnerel.network.teacher.service.TeachersService;
import com.telnerel.network.teacher.utils.Des;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class LoginActivity extends BaseBackActivity {
  /**
   * Logs out before navigating: it clears the in-memory session and blanks the stored phone and
   * password. If a JPush id was saved at login, it resets that id to 0, removes the alias and
   * stops push. The default 0 means no login was recorded, so the JPush calls are skipped.
   */
  public static void show(Context context) {
    App.TEACHERS_INFO = null;
    App.TEACHER_ID_KEY = "";
    // 清除登录记录
    SPUtils.put(context, BaseService.LOGIN_PHONE_KEY, "");
    SPUtils.put(context, BaseService.LOGIN_PWD_KEY, "");

    // The cast unboxes the stored object, so the value must have been saved as an Integer, as the
    // int ta_id in doLogin and toWxLogin is.
    int ta_id = (int) SPUtils.get(context, App.jPushSPName, 0);
    if (ta_id != 0) {
      SPUtils.put(context, App.jPushSPName, 0);
      JPushInterface.deleteAlias(context, ta_id);
      JPushInterface.stopPush(context);
    }

    ToActivityUtil.toNextActivityAndFinish(context, LoginActivity.class);
  }

  @ViewById(R.id.login_mobile)
  private EditText mLoginMobile;
  @ViewById(R.id.login_pwd)
  private EditText mLoginPwd;

  private Activity mActivity;

  @Override
  public void createView() {
    setContentView(R.layout.activity_login);
    mActivity = this;
  }

  @Override
  public void initView() {
  }

  @Override
  public void initData() {
  }

  @OnClick(R.id.login_forget_pwd)
  private void loginForgetPwdClick() {
    ForgetPwdActivity.show(mContext);
  }

  @OnClick(R.id.login_do)
  private void loginDoClick() {
    // Read on the UI thread and passed as params so the background step never touches the views.
    String account = mLoginMobile.getText().toString();
    String password = mLoginPwd.getText().toString();
    new submitAsyncTask().execute(account, password);
  }

  /**
   * Uses the same token scheme as ForgetPwdActivity. Checks run in the order blank account,
   * malformed phone, blank password, and the first failure returns its token; null means all of
   * them passed.
   */
  private class submitAsyncTask extends AsyncTask<String, Void, String> {
    String account;
    String password;

    @Override
    protected String doInBackground(String... params) {
      account = params[0];
      password = params[1];

      if (StringUtils.isBlank(account)) {
        return "NO_ACCOUNT";
      } else if (!ValidateUtil.isValidMobilePhone(account)) {
        return "ERROR_ACCOUNT";
      } else if (StringUtils.isBlank(password)) {
        return "NO_PASSWORD";
      }
      return null;
    }

    @Override
    protected void onPostExecute(String result) {
      // A non-blank token means a failed check, so cancel is called here; on the request path
      // doLogin's callbacks call it.
      if (!StringUtils.isBlank(result)) {
        WaitingUtils.cancel();
      }
      if (StringUtils.isEquals("NO_ACCOUNT", result)) {
        Toast.makeText(mActivity, "请输入账号！", Toast.LENGTH_SHORT).show();
      } else if (StringUtils.isEquals("ERROR_ACCOUNT", result)) {
        Toast.makeText(mActivity, "请输入正确的账号！", Toast.LENGTH_SHORT).show();
      } else if (StringUtils.isEquals("NO_PASSWORD", result)) {
        Toast.makeText(mActivity, "请输入密码！", Toast.LENGTH_SHORT).show();
      } else {
        doLogin(account, password);
      }
    }
  }

  /**
   * 登录
   */
  public void doLogin(String account, String password) {
    TeachersService.me.login(mActivity, account, password).execute(new HttpCallBack<TeacherModel>() {
      @Override
      public void onSuccess(final TeacherModel result) {
        WaitingUtils.cancel();
        if (result.getCode() == 200) {
          Toast.makeText(mActivity, "登录成功！", Toast.LENGTH_SHORT).show();
          // JMessage gets the typed phone number as the nickname.
          RegisterOptionalUserInfo registerOptionalUserInfo = new RegisterOptionalUserInfo();
          registerOptionalUserInfo.setNickname(account);
          // register is asynchronous and the code below does not wait for it, so MainActivity
          // opens and the session is saved before the IM result arrives.
          JMessageClient.register(result.getData().getIm_account(), result.getData().getIm_password(),
              registerOptionalUserInfo, new BasicCallback() {
                @Override
                public void gotResult(final int responseCode, final String responseDesc) {
                  // Codes 0 and 898001 both lead to ImLogin with the same credentials; any other
                  // code ends the IM step silently.
                  if (responseCode == 0) {
                    ImLogin(result.getData().getIm_account(), result.getData().getIm_password());
                  } else if (responseCode == 898001) {
                    ImLogin(result.getData().getIm_account(), result.getData().getIm_password());
                  }
                }
              });

          int ta_id = result.getData().getId();
          App.TEACHERS_INFO = result;
          // This encrypted id is the key in InviteFriendsActivity's QR link.
          App.TEACHER_ID_KEY = Des.pwdEncrypt(String.valueOf(ta_id));
          MainActivity.show(mContext);
          // 保存登录记录
          SPUtils.put(mContext, BaseService.LOGIN_PHONE_KEY, account);
          // Phone and password are stored under the two keys that show() later blanks on logout.
          SPUtils.put(mContext, BaseService.LOGIN_PWD_KEY, password);
          // Saved so show() can later find this id and remove its alias; App.getJPushAliasName
          // builds the alias from the same id.
          SPUtils.put(mContext, App.jPushSPName, ta_id);
          String jPushAliasName = App.getJPushAliasName(ta_id);
          JPushInterface.setAlias(mContext, ta_id, jPushAliasName);
          JPushInterface.resumePush(mContext);
        } else {
          Toast.makeText(mActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onError(Exception ex) {
        WaitingUtils.cancel();
        Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Logs the status and description at info level either way; the result changes no state.
   */
  public void ImLogin(String account, String im_password) {
    JMessageClient.login(account, im_password, new BasicCallback() {
      @Override
      public void gotResult(final int status, final String desc) {
        if (0 == status) {
          Log.i("MainActivity", "JMessageClient.login" + ", responseCode = " + status + " ; LoginDesc = " + desc);
        } else {
          Log.i("MainActivity", "JMessageClient.login" + ", responseCode = " + status + " ; LoginDesc = " + desc);
        }
      }
    });
  }

  @OnClick(R.id.login_reg_go)
  private void loginRegGoClick() {
    RegisterActivity.show(mContext);
  }

  @OnClick(R.id.login_wx_login)
  private void loginWxLoginClick() {
    UMShareAPI umShareAPI = UMShareAPI.get(mActivity);
    // The result goes to umAuthListener, whose onStart begins the waiting state.
    umShareAPI.getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, umAuthListener);
  }

  /**
   * onError and onCancel end the waiting state themselves, while onComplete leaves it to
   * toWxLogin's callbacks.
   */
  UMAuthListener umAuthListener = new UMAuthListener() {
    @Override
    public void onStart(SHARE_MEDIA share_media) {
      WaitingUtils.init(mActivity);
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
      // 只记录字段名，不输出令牌等敏感值
      Log.e("data", data.keySet().toString());
      String unionid = data.get("unionid");
      String name = data.get("name");
      try {
        // UTF-8 is a charset that every Java platform must support, so this catch is not expected
        // to run.
        name = URLEncoder.encode(name, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      String iconurl = data.get("iconurl");
      String country = data.get("country");
      String province = data.get("province");
      String city = data.get("city");
      String gender = data.get("gender");
      // Location is country, province and city joined by commas; string concatenation writes a
      // missing part as the text null.
      toWxLogin(unionid, name, iconurl, country + "," + province + "," + city, gender);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
      WaitingUtils.cancel();
      Toast.makeText(mActivity, "错误" + throwable.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
      WaitingUtils.cancel();
      Toast.makeText(mActivity, "取消授权", Toast.LENGTH_LONG).show();
    }
  };

  /***
   * 微信登录
   */
  private void toWxLogin(String unionid, String name, String iconUrl, String location, String gender) {
    // Follows doLogin's success path but stores the unionid under LOGIN_UNIONID_KEY instead of
    // phone and password, and does not register with JMessage.
    TeachersService.me.WxLogin(mActivity, unionid, name, iconUrl, location, gender)
        .execute(new HttpCallBack<TeacherModel>() {
          @Override
          public void onSuccess(TeacherModel obj) {
            WaitingUtils.cancel();
            if (obj.getCode() == 200) {
              Toast.makeText(mActivity, "登录成功！", Toast.LENGTH_SHORT).show();
              int ta_id = obj.getData().getId();
              App.TEACHERS_INFO = obj;
              App.TEACHER_ID_KEY = Des.pwdEncrypt(String.valueOf(ta_id));
              MainActivity.show(mContext);
              // 保存登录记录
              SPUtils.put(mContext, BaseService.LOGIN_UNIONID_KEY, unionid);
              SPUtils.put(mContext, App.jPushSPName, ta_id);
              String jPushAliasName = App.getJPushAliasName(ta_id);
              JPushInterface.setAlias(mContext.getApplicationContext(), ta_id, jPushAliasName);
              JPushInterface.resumePush(mContext);
            } else {
              Toast.makeText(mActivity, obj.getMsg(), Toast.LENGTH_SHORT).show();
            }
          }

          @Override
          public void onError(Exception ex) {
            WaitingUtils.cancel();
            Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
          }
        });
  }
}
