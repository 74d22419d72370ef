/*
 * Builds a WeChat PayReq from the server's order JSON and sends it, reporting each early exit
 * through the listener. The listener gets 1 when WeChat is not installed, 2 when the request fails
 * its argument check and 3 when sending fails. Otherwise the result arrives later through
 * WechatPay.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.wechatpay;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Starts an in-app WeChat payment with the order data that the server created. */
public class WechatPayTools {
    public static void doWXPay(Context context, String appId, String json, OnRequestListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        if (!api.isWXAppInstalled()) {
            listener.onCallback(1, null);
            return;
        }
        Order order = new Gson().fromJson(json, Order.class);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = order.partnerId;
        req.prepayId = order.prepayId;
        req.packageValue = order.packageValue;
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timeStamp;
        req.sign = order.sign;
        if (!req.checkArgs()) {
            listener.onCallback(2, null);
            return;
        }
        api.registerApp(appId);
        // Registered before sendReq because the result comes back later through WechatPay.onResp.
        // It is removed again if sending fails, so no stale listener is left behind.
        WechatPay.getInstance().setListener(listener);
        if (!api.sendReq(req)) {
            WechatPay.getInstance().setListener(null);
            listener.onCallback(3, null);
        }
    }

    private static class Order {
        String partnerId;
        String prepayId;
        String packageValue;
        String nonceStr;
        String timeStamp;
        String sign;
    }
}
