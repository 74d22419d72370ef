/*
 * Receives the Intent that WeChat sends back after an authorization request, lets the SDK parse
 * it, and hands the parsed response to the shared WechatAuthDispatcher before closing. The IWXAPI
 * built in onCreate is reused by onNewIntent, so onCreate must run first.
 */
package com.melrivel.teacherexam.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.module.common.core.account.WechatAuthDispatcher;
import app.module.common.core.account.WxConfig;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The false argument turns off the SDK's signature check for this handle.
        api = WXAPIFactory.createWXAPI(this, WxConfig.APP_ID, false);
        try {
            Intent intent = getIntent();
            // handleIntent parses the Intent and calls back onReq or onResp on this activity; any
            // exception here is only printed, so the screen stays open.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored Intent keeps getIntent in step with the newest callback; unlike in
        // onCreate, an exception from handleIntent is not caught here.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        WechatAuthDispatcher.getInstance().handleResp(baseResp);
        finish();
    }
}
