/*
 * Stand-in for the JMessage IM SDK's ConversationType (the SDK is not served by Maven Central).
 */
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    single, group
}
