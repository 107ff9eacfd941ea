/*
 * Builds HTTP requests and absolute URLs for the app's server. The get, post and download builders
 * first check connectivity and, when offline, show a short toast from a temporary looper thread.
 * They then return an HttpUtils builder that the caller still has to execute. The static helpers
 * prefix relative paths with the shared base addresses, which the other services read too.
 */
package com.telnerel.framelibrary.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.telnerel.baselibrary.http.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class BaseService {
	public static String BaseUrl ="http://app.campus-service.example/",
			BaseImgUrl="http://app.campus-service.example/upload",
            WEBVIEW_HTTP="http://app.campus-service.example/";

	public static final String LOGIN_PHONE_KEY = "JJT_Login_Phone", LOGIN_PWD_KEY = "JJT_Login_Pwd",LOGIN_UNIONID_KEY = "JJT_Login_UnionId";

	public BaseService() {
	}

	/**
	 * The request is built whether or not the connectivity check passes; the check only decides
	 * whether the offline toast appears.
	 */
	public HttpUtils getHttpUtils(Context context, String url,Map<String,Object> params){
        IsNetCanUse(context);
		return HttpUtils.with(context).url(getApiURL(url)).get().addParams(params);
	}

	public HttpUtils postHttpUtils(Context context, String url,Map<String,Object> params){
        IsNetCanUse(context);
		return HttpUtils.with(context).url(getApiURL(url)).post().addParams(params);
	}

	public HttpUtils download(Context context, String url){
        IsNetCanUse(context);
		// The url is passed unchanged rather than through getApiURL, so it must already be a
		// complete address.
		return HttpUtils.with(context).url(url).download();
	}

	// Shows a toast on a looper thread when there is no network; the thread ends once the toast
	// has had its time
	private boolean IsNetCanUse(final Context context){
		if(! NetUtils.isConnected(context)){
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Looper.prepare must run before the handler is created so that the handler
					// binds to this thread; loop() then blocks until handleMessage quits it.
					Looper.prepare();
					OfflineToastHandler handler = new OfflineToastHandler(context);
					handler.sendMessage(handler.obtainMessage());
					Looper.loop();

				}
			}).start();
			return false;
		}else{
			return true;
		}
	}

	public static String getApiURL(String url){
		if (url == null || url.length() == 0) {
			return url;
		}
		if(!url.startsWith("http://") && !url.startsWith("https://")){
			url =BaseUrl + url;
		}
		return url;
	}

	public static String getImageURL(String url) {
		if (url == null || url.length() == 0) {
			return url;
		}
		if(!url.startsWith("http://") && !url.startsWith("https://")){
			if(!url.startsWith("/upload")) {
				url = BaseImgUrl + url;
			}else{
				// replace drops every "/upload" in the string, not only the leading one:
				// "/upload/a.jpg" becomes BaseImgUrl + "/a.jpg".
				url =url.replace("/upload", "");
				url =BaseImgUrl + url;
			}
		}
		return url;
	}

    public static String getWebViewUrl(String url){
        if (url == null || url.length() == 0) {
            return url;
        }
        if(!url.startsWith("http://") && !url.startsWith("https://")){
                url = WEBVIEW_HTTP + url;
        }
        return url;
    }


	private static class OfflineToastHandler extends Handler {
		WeakReference<Context> mContext;

		public OfflineToastHandler(Context context) {
			mContext=new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(mContext.get(), "当前网络不可用!", Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
			// Quitting the looper 3500 ms later ends Looper.loop() in the worker thread so that
			// the thread can finish.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					getLooper().quit();
				}
			}, 3500);
		}

	}
}
