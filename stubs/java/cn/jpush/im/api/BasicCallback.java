/*
 * Stand-in for the JMessage IM SDK's BasicCallback (the SDK is not served by Maven Central).
 */
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
