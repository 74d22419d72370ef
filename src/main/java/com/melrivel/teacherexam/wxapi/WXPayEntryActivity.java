/*
 * Receives WeChat's payment result Intent, lets the SDK parse it, and reports only the numeric
 * result code to the shared WechatPay object before closing. A layout is shown while the Intent is
 * handled, and the IWXAPI created in onCreate is reused for later Intents delivered to
 * onNewIntent.
 */
package com.melrivel.teacherexam.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.loginAndVip.wechatpay.WechatPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.module.common.core.account.WxConfig;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_pay_entry);
        api = WXAPIFactory.createWXAPI(this, WxConfig.APP_ID);

        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Relies on api from onCreate; the Intent was stored first so getIntent matches the
        // callback being parsed.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        final int errCode = resp.errCode;
        // Only errCode is passed on, so other fields of the response are dropped.
        WechatPay.getInstance().onResp(errCode);
        Log.e("onPayFinish", "errCode = " + errCode);
        finish();
    }
}
