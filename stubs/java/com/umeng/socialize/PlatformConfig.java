/*
 * Stand-in for UMeng Share's PlatformConfig (UMeng's SDK is not served by Maven Central).
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }
}
