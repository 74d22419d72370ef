/*
 * Public fields holding the openid and access token of a sign-in reply.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.wechatpay;

/** WeChat sign-in token reply. */
public class WechatLoginModel {
    public String openid;
    public String access_token;
}
