/*
 * Plain public fields read directly, with no getters or parsing logic.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.wechatpay;

/** WeChat user-info reply; errcode is set when the request failed. */
public class WechatUserInfo {
    public String errcode;
    public String nickname;
    public String openid;
}
