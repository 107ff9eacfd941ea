/*
 * Keeps one access token in static fields shared by every instance and by the me singleton.
 * getToken returns the cached token until its age nears EXPIRES_IN. Otherwise it fetches a new one
 * with a direct post, and on success it also sends a login request built from the phone and
 * password saved in SPUtils.
 */
package com.telnerel.framelibrary.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.telnerel.baselibrary.http.HttpUtils;
import com.telnerel.framelibrary.http.HttpCallBack;
import com.telnerel.framelibrary.util.JSONUtils;
import com.telnerel.framelibrary.util.SPUtils;
import com.telnerel.framelibrary.util.StringUtils;
import com.telnerel.framelibrary.util.TimeUtils;
import com.telnerel.framelibrary.util.UploadUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TokenService extends BaseService {
	
	/**
	 * TOKEN_SAVE_TIME uses the pattern yyyy-MM-dd HH:mm:ss so that getToken can compare it with
	 * the current time through TimeUtils.dateInterval.
	 */
	public static String TOKEN,TOKEN_SAVE_TIME;
	public static int EXPIRES_IN=7200;
    private static final String appId="YOUR_APP_ID",appSecret="YOUR_APP_SECRET";

	public static TokenService me=new TokenService();
	public TokenService(){
	}
	
	public String getToken(Context context) {
		String token="";
		if (StringUtils.isBlank(TOKEN)) 
			return getNewToken(context);
		String endDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		int cha=0;
		try {
			if(!StringUtils.isBlank(TOKEN_SAVE_TIME)) 
				cha=(int) TimeUtils.dateInterval(TOKEN_SAVE_TIME, endDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Refresh starts 100 units early, so with the default 7200 a token is replaced once the
		// interval reaches 7100. If the save time is blank or fails to parse, cha stays 0 and the
		// cached token is kept.
		if (cha>=EXPIRES_IN-100) 
			token=getNewToken(context);
		else
			token=TOKEN;
        return  token;
	}


	/**
	 * Returns an unexecuted builder for the same authorize call; unlike getNewToken, it does not
	 * update the static token fields.
	 */
	public  HttpUtils getNewTokenByOkHttp(Context context){

		Map<String,Object> params = new HashMap<>();
		params.put("appId",appId);
		params.put("appSecret",appSecret);
		return postHttpUtils(context,"Account/Authorize",params);
	}


    @SuppressLint("SimpleDateFormat")
	private String getNewToken(Context context) {

		Map<String,String> params = new HashMap<>();
		params.put("appId",appId);
		params.put("appSecret",appSecret);
		String result = UploadUtil.doPostWithFile(BaseUrl + "Account/Authorize", params, new HashMap<String, File>());


        boolean status = JSONUtils.getBoolean(result, "Status",false);
        int code=JSONUtils.getInt(result, "Code",0);
        String tokenObj = JSONUtils.getString(result, "Data","");


		// Any failed check returns null without touching the cached fields, and getToken hands
		// that null to its caller.
		if (code!=200||!status||StringUtils.isBlank(tokenObj))
			return null;
		TOKEN= JSONUtils.getString(tokenObj,"AccessToken","");
		// A missing ExpiresIn gives 0, so the threshold becomes -100 and every later getToken
		// fetches a new token.
		EXPIRES_IN=JSONUtils.getInt(tokenObj,"ExpiresIn",0);
		TOKEN_SAVE_TIME=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

		getLogin(context);
		return TOKEN;
	}

	//当令牌过期时重新登录
	public void getLogin(Context context) {
		String phone= (String) SPUtils.get(context,LOGIN_PHONE_KEY,"");
		String pwd= (String) SPUtils.get(context,LOGIN_PWD_KEY,"");
		if( StringUtils.isBlank(phone) || StringUtils.isBlank(pwd)) return;
        Map<String,Object> params = new HashMap<>();
        params.put("account", phone);
        params.put("pwd", pwd);
		// Both callbacks are empty, so the login result reaches no caller.
		postHttpUtils(context,"Account/Login",params).execute(new HttpCallBack<String>() {
			@Override
			public void onSuccess(String result) {

			}

			@Override
			public void onError(Exception e) {

			}
		});
	}
}
