/*
 * Stand-in for UMeng Share's SHARE_MEDIA (UMeng's SDK is not served by Maven Central).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
