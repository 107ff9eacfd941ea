/*
 * Stand-in for UMeng's UMConfigure (UMeng's SDK is not served by Maven Central): analytics are a
 * service this project does not rebuild.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
