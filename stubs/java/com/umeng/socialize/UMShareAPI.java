/*
 * Stand-in for UMeng Share's UMShareAPI (UMeng's SDK is not served by Maven Central). WeChat
 * sign-in is a service this project does not rebuild: the stand-in answers that no sign-in
 * happened.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    public static final int ACTION_AUTH = 0;
    private static final UMShareAPI sInstance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return sInstance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, ACTION_AUTH, new Throwable("no sign-in service here"));
    }
}
