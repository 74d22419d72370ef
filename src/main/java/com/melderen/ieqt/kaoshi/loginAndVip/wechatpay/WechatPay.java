/*
 * One shared instance keeps the listener of the payment in flight. WechatPayTools sets it before
 * sending, and onResp delivers the WeChat result to it once.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.wechatpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Hands the WeChat client's pay result (WXPayEntryActivity) to the listener of the payment in progress. */
public class WechatPay {
    private static final WechatPay instance = new WechatPay();
    private OnRequestListener listener;

    public static WechatPay getInstance() {
        return instance;
    }

    void setListener(OnRequestListener listener) {
        this.listener = listener;
    }

    public void onResp(int errCode) {
        OnRequestListener l = listener;
        // The listener is cleared before the callback, so a second or late response finds null and
        // is dropped. ERR_OK gives 0, user cancel gives 4, and anything else gives 3 with the
        // error code as tag.
        listener = null;
        if (l == null) return;
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            l.onCallback(0, null);
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            l.onCallback(4, null);
        } else {
            l.onCallback(3, String.valueOf(errCode));
        }
    }
}
