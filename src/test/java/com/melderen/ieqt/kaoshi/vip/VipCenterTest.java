/*
 * Tests the VIP purchase screen against the backend. openCentre sets the pay-method switches in
 * FuncSwitchUtils, opens the screen, and waits for three goods and a coupon line. buy taps the
 * open button and the notice dialog's confirm, then returns whatever screen was started. A payment
 * return is simulated by setting H5PayActivity's paying flag and delivering the pay intent's
 * result back to the centre. The backend's order state then decides whether the user becomes VIP.
 * Other tests cover the pay channel, the exit coupon dialog, and the permanent-member and
 * signed-out gates.
 */
package com.melderen.ieqt.kaoshi.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.activity.OrderCenterActivity;
import com.melderen.ieqt.kaoshi.dialog.BuyExitCouponTipsDialog;
import com.melderen.ieqt.kaoshi.loginAndVip.model.CouponModel;
import com.melderen.ieqt.kaoshi.loginAndVip.model.User;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.H5PayActivity;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.VipCenterActivity;
import com.melderen.ieqt.kaoshi.util.FuncSwitchUtils;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lib.base.app.core.user.UserUtils;

public class VipCenterTest extends Screens {
    private VipCenterActivity openCentre(int payMethod, int wxPayMethod) throws Exception {
        // Set before the screen opens so it is built with these switches. For example, (3, 1)
        // hides WeChat and checks Alipay, and (2, 2) hides Alipay.
        FuncSwitchUtils.INSTANCE.getData().setPayMethod(payMethod);
        FuncSwitchUtils.INSTANCE.getData().setWxPayMethod(wxPayMethod);
        VipCenterActivity a = open(VipCenterActivity.class, null);
        TextView coupon = a.findViewById(R.id.tvCouponDesc);
        // Waits for both backend replies: the three goods, and a coupon line containing 立减.
        waitFor(() -> a.getVipGoodsList().size() == 3 && coupon.getText().toString().contains("立减"));
        return a;
    }

    /** Taps "open VIP" and accepts the purchase notice; returns the screen it starts, if any. */
    private Intent buy(VipCenterActivity a) throws Exception {
        Thread.sleep(550); // taps closer than 500 ms are ignored
        a.findViewById(R.id.openVip).performClick();
        // Confirms inside the notice dialog that the open button shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOpenVip).performClick();
        waitFor(() -> true);
        // Gives null when nothing was started, as in the WeChat-app case.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsGoodsPricesAndTheClaimedCoupon() throws Exception {
        signIn("vipGoods");
        VipCenterActivity a = openCentre(1, 1);
        // Row 2, the third of the goods, is the permanent membership at 99.00.
        String shown = text(Screens.row(a.findViewById(R.id.rvVipConfig), 2));
        assertTrue(shown, shown.contains("永久会员") && shown.contains("99.00"));
        assertEquals("会员优惠券立减10.00", ((TextView) a.findViewById(R.id.tvCouponDesc)).getText().toString());
        assertEquals("¥49.90", ((TextView) a.findViewById(R.id.tvTotalPrice)).getText().toString());
        // The claimed coupon is also stored locally, with its start time set.
        assertTrue(LitePal.findAll(CouponModel.class).get(0).getCouponStartTime() > 0);
    }

    @Test
    public void h5PurchaseStaysUnpaidAndEndsWithTheResultTips() throws Exception {
        signIn("vipH5");
        VipCenterActivity a = openCentre(1, 1);
        Intent pay = buy(a);
        String url = pay.getStringExtra("OrderUrl");
        // With switches (1, 1), the order URL carries price id 2, retention id 1 and the wxpay
        // type.
        assertTrue(url, url.contains("vipPriceId=2") && url.contains("bsVipRetentionId=1") && url.contains("type=wxpay"));
        H5PayActivity h5 = open(H5PayActivity.class, pay);
        // The payment screen loads exactly the order URL it was given.
        assertEquals(url, shadowOf((WebView) h5.findViewById(R.id.webView)).getLastLoadedUrl());
        String page = call(url); // the page the WebView shows
        assertTrue(page, page.contains("金额：￥49.90") && page.contains("在线支付暂不可用，订单未支付。"));
        // The code query parameter is the order number. The backend reports status 0 for it while
        // the order is unpaid.
        assertTrue(call("orderApi/getOrderStatus", "orderNo", Uri.parse(url).getQueryParameter("code")).contains("\"data\":0"));
        // back from the payment app: the screen polls the order, which stays unpaid
        H5PayActivity.Companion.setPaying(true);
        // The original pay intent stands as the request, so the centre handles the result and
        // starts polling the order.
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, null);
        waitFor(() -> dialogText().contains("温馨提示"));
        assertFalse(UserUtils.getInstance().isVip());
        assertFalse(a.isFinishing());
    }

    @Test
    public void switchesChooseThePayChannel() throws Exception {
        signIn("vipChannel");
        VipCenterActivity alipayOnly = openCentre(3, 1);
        assertEquals(View.GONE, alipayOnly.findViewById(R.id.rbWechat).getVisibility());
        assertTrue(((RadioButton) alipayOnly.findViewById(R.id.rbAlipay)).isChecked());
        // When only Alipay is shown, the payment screen gets PayType alipay.
        assertEquals("alipay", buy(alipayOnly).getStringExtra("PayType"));
        // WeChat through its own app: the order is made, and the missing WeChat app ends it
        VipCenterActivity wechatApp = openCentre(2, 2);
        assertEquals(View.GONE, wechatApp.findViewById(R.id.rbAlipay).getVisibility());
        // The WeChat-app route starts no screen; it ends in the dialog checked below.
        assertNull(buy(wechatApp));
        waitFor(() -> dialogText().contains("未安装微信或微信版本过低"));
        assertFalse(UserUtils.getInstance().isVip());
    }

    @Test
    public void paidOrderMakesVipAndShowsInTheOrderRecords() throws Exception {
        signIn("vipPaid");
        VipCenterActivity a = openCentre(1, 1);
        Intent pay = buy(a);
        String url = pay.getStringExtra("OrderUrl");
        call(url); // the WebView loads the order page
        // The order is marked paid before the result returns, so the poll finds it paid and the
        // centre finishes.
        backend.markPaid(Uri.parse(url).getQueryParameter("code"));
        H5PayActivity.Companion.setPaying(true);
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, null);
        waitFor(a::isFinishing);
        assertEquals("会员开通成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserUtils.getInstance().isVip());
        OrderCenterActivity orders = open(OrderCenterActivity.class, null);
        // The order records screen lists the bought goods by name.
        waitFor(() -> text(orders.getWindow().getDecorView()).contains("年度会员"));
    }

    @Test
    public void leavingOffersTheCouponThenCloses() throws Exception {
        signIn("vipLeave");
        VipCenterActivity a = openCentre(1, 1);
        // The top bar's back button comes from the QMUI library, hence its R class.
        a.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyExitCouponTipsDialog);
        // The dialog's close-coupon button finishes the centre directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_vip_close_coupon).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void gates() throws Exception {
        // a permanent member is told so and no purchase starts
        User u = signIn("vipForever");
        backend.setVip(u.getId(), "0");
        // Reloads the user from the backend after the change there; isVip turns true only once
        // that reply arrives.
        UserUtils.getInstance().refreshUserInfo();
        waitFor(() -> UserUtils.getInstance().isVip());
        VipCenterActivity a = openCentre(1, 1);
        // Waits past the 500 ms guard between taps.
        Thread.sleep(550);
        a.findViewById(R.id.openVip).performClick();
        assertTrue(dialogText().contains("您已经是永久会员了"));
        assertNull(shadowOf(a).getNextStartedActivity());
        // signed out, the centre sends to the login screen
        UserUtils.getInstance().logout();
        // A bare host activity lets the redirect made by start be read from that host's
        // started-intent queue.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VipCenterActivity.start(host);
        assertEquals(LoginIndexActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
