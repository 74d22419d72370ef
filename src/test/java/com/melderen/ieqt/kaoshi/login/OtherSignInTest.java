/*
 * Runs the one-click, WeChat and Huawei sign-in buttons of the login index screen through to their
 * failures in this test environment. The agreement is accepted first on each screen, then each
 * failure's tip is read from the latest dialog. The Huawei screen's result and the WeChat callback
 * are handed back by hand, and no user is ever signed in.
 */
package com.melderen.ieqt.kaoshi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.module.common.core.account.WxConfig;
import com.huawei.hms.support.account.AccountSignInActivity;
import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity;
import com.melrivel.teacherexam.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import lib.base.app.core.user.UserUtils;

/** One-click, WeChat and Huawei sign-in: no token, no WeChat app, no Huawei service here, so each ends in its failure path. */
public class OtherSignInTest extends LoginTestBase {

    /** The screens show WeChat sign-in only when an app id is set; none is configured in this build. */
    @Before
    public void setWeChatAppId() {
        // A static field, set before each test and emptied after it, so other tests see no app id.
        WxConfig.WeChatAppId = "wx-test";
    }

    @After
    public void clearWeChatAppId() {
        WxConfig.WeChatAppId = "";
    }

    @Test
    public void oneClickWechatAndHuaweiEndInTheirFailurePaths() {
        LoginIndexActivity a = open(LoginIndexActivity.class);
        // Idles so that work the screen posted on creation runs before the taps.
        ShadowLooper.idleMainLooper();
        // Accepts the agreement; without it every button shows the agreement tip, as
        // PasswordLoginTest checks.
        tap(a, R.id.login_policy);

        tap(a, R.id.login_mobile);
        assertEquals("本机号码一键登录不可用", tip());

        // The WeChat group shows because an app id is set above.
        assertEquals(View.VISIBLE, a.findViewById(R.id.wx_login_group).getVisibility());
        tap(a, R.id.login_wechat);
        ShadowLooper.idleMainLooper();
        assertEquals("登录失败", tip());

        tap(a, R.id.login_huawei);
        Intent signIn = shadowOf(a).getNextStartedActivity();
        assertEquals(AccountSignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The Huawei sign-in screen is opened from its intent, and its result is passed back to
        // the index screen by hand.
        Activity hms = openNext(a, signIn);
        shadowOf(a).receiveResult(signIn, shadowOf(hms).getResultCode(), shadowOf(hms).getResultIntent());
        // Only the start of the tip is checked.
        assertTrue(tip().startsWith("华为账号登录失败"));

        assertFalse(a.isFinishing());
        assertFalse(UserUtils.getInstance().isLogin());
    }

    @Test
    public void weChatCallbackHandsTheReplyToTheLoginScreenAndCloses() {
        LoginIndexActivity a = open(LoginIndexActivity.class);
        tap(a, R.id.login_policy);
        tap(a, R.id.login_wechat);
        ShadowLooper.idleMainLooper();
        // Opened directly, as WeChat would after a sign-in request. It is given a reply whose
        // error code says the user cancelled.
        WXEntryActivity callback = open(WXEntryActivity.class);
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        callback.onResp(cancelled);
        assertTrue(callback.isFinishing());
        // The callback finishes itself, and the cancel shows as a tip.
        assertEquals("用户取消", tip());
    }
}
