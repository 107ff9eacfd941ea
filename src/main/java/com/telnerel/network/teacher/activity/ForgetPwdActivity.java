/*
 * Resets a forgotten password in two steps. The send-code click asks TeachersService to send a
 * code to the entered mobile and locks the button behind a 60-second countdown. The submit click
 * checks the three fields in an AsyncTask, which returns string tokens that onPostExecute turns
 * into toasts. A null token means every check passed and starts the forgetPwd request, whose
 * success closes the activity.
 */
package com.telnerel.network.teacher.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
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
import com.telnerel.framelibrary.util.ValidateUtil;
import com.telnerel.framelibrary.util.WaitingUtils;
import com.telnerel.network.teacher.R;
import com.telnerel.network.teacher.model.CommonRet;
import com.telnerel.network.teacher.service.TeachersService;

public class ForgetPwdActivity extends BaseBackActivity {
	/**
	 * Static entry point; LoginActivity's forget-password link opens this screen through it.
	 */
	public static void show(Context context) {
    ToActivityUtil.toNextActivity(context, ForgetPwdActivity.class);
  }
	
	@ViewById(R.id.forget_pwd_mobile)
	private EditText mForgetPwdMobile;
	@ViewById(R.id.forget_pwd_code)
	private EditText mForgetPwdCode;
	@ViewById(R.id.forget_pwd_pwd)
	private EditText mForgetPwdPwd;
	@ViewById(R.id.forget_pwd_send_code)
	private TextView mForgetPwdSendCode;
	@ViewById(R.id.forget_pwd_do)
	private Button mForgetPwdDo;
	
	/**
	 * Used as the Toast context inside the anonymous callbacks, where this would mean the callback
	 * object; it is set in createView, so no callback may run before that.
	 */
	private Activity mActivity;
	
	@Override
	public void createView() {
		setContentView(R.layout.activity_forget_pwd);
		mActivity = this;
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		
	}
	
	@OnClick(R.id.forget_pwd_send_code)
  private void forgetPwdSendCodeClick() {
		// An empty field stops here with a toast and no request; the mobile is not format-checked
		// on this path, only on submit.
		String mobile = mForgetPwdMobile.getText().toString();
		if (StringUtils.isBlank(mobile)) {
			Toast.makeText(mActivity, "请先输入手机号！", Toast.LENGTH_LONG).show();
    } else {
    	// The 4 is passed unchanged, and the same value goes to forgetPwd below.
    	TeachersService.me.sendMsg(mActivity, mobile, 4).execute(new HttpCallBack<CommonRet>() {
    		@Override
      	public void onSuccess(CommonRet result) {
      		// Only code 200 starts the countdown; any other code leaves the button enabled and
      		// shows the server's message.
      		if (result.getCode() == 200) {
      			mForgetPwdSendCode.setTextColor(getResources().getColor(R.color.text_color_gray));
            // Disabling the button before the timer starts blocks a second request during the 60
            // seconds; onFinish turns it back on.
            mForgetPwdSendCode.setEnabled(false);
            
      			CountDownTimer countDownTimer = new CountDownTimer(60*1000, 1000) {  
              @Override  
              public void onTick(long millisUntilFinished) {  
                // Whole seconds left, e.g. 45,300 ms remaining gives 45, so the label reads
                // 45秒后重新获取.
                long second = (millisUntilFinished / 1000) % 60;  
                mForgetPwdSendCode.setText(second + "秒后重新获取");
              }

              @Override  
              public void onFinish() {  
              	// Restores the label, the accent colour and clickability so a new code can be
              	// requested.
              	mForgetPwdSendCode.setText("获取验证码");  
              	mForgetPwdSendCode.setTextColor(getResources().getColor(R.color.colorAccent));
              	mForgetPwdSendCode.setEnabled(true);  
              }  
            };
            countDownTimer.start(); 
          } else {
            Toast.makeText(mActivity, result.getMsg(), Toast.LENGTH_LONG).show();
          }
      	}
      	@Override
      	public void onError(Exception ex) {
      	}
      });
    }
  }
	
	@OnClick(R.id.forget_pwd_do)
  private void forgetPwdDoClick() {
		// Values are read here on the UI thread and passed as params because doInBackground runs
		// off it and must not touch the views.
		String account = mForgetPwdMobile.getText().toString();
		String code = mForgetPwdCode.getText().toString();
		String password = mForgetPwdPwd.getText().toString();
		new submitAsyncTask().execute(account, code, password);
  }
	
	/**
	 * Checks run in a fixed order (empty mobile, malformed mobile, empty code, empty password) and
	 * the first failure returns its token, so each click shows at most one toast. The fields keep
	 * the inputs for onPostExecute, which runs after doInBackground has assigned them.
	 */
	private class submitAsyncTask extends AsyncTask<String, Void, String> {
  	String account;
  	String code;
  	String password;
  	@Override
  	protected String doInBackground(String... params) {
  		account = params[0];
  		code = params[1];
  		password = params[2];
  		
  		if (StringUtils.isBlank(account)) {
  			return "NO_ACCOUNT";
  		} else if (!ValidateUtil.isValidMobilePhone(account)) {
  			return "ERROR_ACCOUNT";
  		} else if (StringUtils.isBlank(code)) {
  			return "NO_CODE";
  		} else if (StringUtils.isBlank(password)) {
  			return "NO_PASSWORD";
  		}
      // null means every check passed, and onPostExecute takes it as the go-ahead.
      return null;
    }
      
    @Override
    protected void onPostExecute(String result) {
    	// cancel runs here only when a check failed; on the request path the forgetPwd callbacks
    	// call it instead.
    	if (!StringUtils.isBlank(result)) {
    		WaitingUtils.cancel();
    	}
      if (StringUtils.isEquals("NO_ACCOUNT", result)) {
      	Toast.makeText(mActivity, "请输入手机号！", Toast.LENGTH_SHORT).show();
      } else if (StringUtils.isEquals("ERROR_ACCOUNT", result)) {
        Toast.makeText(mActivity, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
      } else if (StringUtils.isEquals("NO_CODE", result)) {
      	Toast.makeText(mActivity, "请输入收到的验证码！", Toast.LENGTH_SHORT).show();
      } else if (StringUtils.isEquals("NO_PASSWORD", result)) {
      	Toast.makeText(mActivity, "请输入密码！", Toast.LENGTH_SHORT).show();
      } else {
        // Reached only for a null token, since each non-null token is matched above.
        doResetPwd(account, code, password);
      }
    }
  }
	
	/**
	 * 找回密码
	 */
	public void doResetPwd(String account, String code, String password) {
		// Both callbacks call WaitingUtils.cancel first, so the waiting state ends whatever the
		// outcome.
		TeachersService.me.forgetPwd(mActivity, account, code, 4, password)
		.execute(new HttpCallBack<CommonRet>() {
			@Override
	  	public void onSuccess(CommonRet result) {
	  		WaitingUtils.cancel();
	  		if (result.getCode() == 200) {
	  			Toast.makeText(mActivity, "密码找回成功！", Toast.LENGTH_SHORT).show();
	  			ForgetPwdActivity.this.finish();
	  		} else {
	        Toast.makeText(mActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
        }
  		}
      @Override
      public void onError(Exception ex) {
      	WaitingUtils.cancel();
      	Toast.makeText(mActivity, R.string.net_error, Toast.LENGTH_SHORT).show();
      	// String.valueOf keeps Log.e from being handed a null message.
      	Log.e("ForgetPwd", String.valueOf(ex.getLocalizedMessage()));
      }
		});
	}
	
	@OnClick(R.id.forget_pwd_back)
  private void forgetPwdBackClick() {
  	backFinish();
  }
}
