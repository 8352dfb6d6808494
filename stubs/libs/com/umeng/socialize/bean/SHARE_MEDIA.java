/*
 * Stand-in for the Umeng SDK's platform names (a sign-in service: not rebuilt).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Four platforms only; Umeng's enum lists many more.
     */
    WEIXIN, SINA, QQ, FACEBOOK
}
