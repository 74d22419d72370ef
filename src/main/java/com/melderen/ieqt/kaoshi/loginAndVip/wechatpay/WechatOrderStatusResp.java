/*
 * Holds a status code and nested data whose public trade_state tells whether the order has been
 * paid.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.wechatpay;

/** Reply of wxPayOnConfig/queryOrderStatusOnPackageName; trade_state is NOTPAY or SUCCESS. */
public class WechatOrderStatusResp {
    private int code;
    private Data data;

    public int getCode() { return code; }

    public Data getData() { return data; }

    public static class Data {
        public String trade_state;
    }
}
