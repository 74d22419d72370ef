/*
 * One callback carries every payment outcome; tag carries extra detail, such as the WeChat error
 * code on failure.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.wechatpay;

/** Result of an in-app WeChat payment: 0 paid by the client, 1 WeChat missing, 2 bad order data, 3 failed, 4 cancelled. */
public interface OnRequestListener {
    void onCallback(int status, String tag);
}
