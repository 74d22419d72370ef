/*
 * Holds the create-order reply: a code, a message and nested order data for the WeChat client.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.wechatpay;

/** Reply of wxPayOnConfig/createOrderOnPackageName: the order data for the WeChat client. */
public class WechatAppPayResp {
    private int code;
    private String msg;
    private Data data;

    public int getCode() { return code; }

    public String getMsg() { return msg; }

    public Data getData() { return data; }

    /**
     * Only appId has a getter, so the other order fields cannot be read from outside this class.
     */
    public static class Data {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String packageValue;
        private String nonceStr;
        private String timeStamp;
        private String sign;

        public String getAppId() { return appId; }
    }
}
