/*
 * Stand-in for the JPush SDK's JPushInterface (the SDK is not served by Maven Central): push is a
 * service this project does not rebuild, so its calls are taken and nothing is sent.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }
}
