/*
 * Covers the past-paper list and the exam screen it opens, against the backend that WithBackend
 * provides. pastPapers opens the list filtered to one province and waits for its single paper, and
 * openFirst taps that paper and waits until the exam's web view has loaded a page. The tests check
 * an unpaid account, a VIP download, a signed-out tap going to login, the exam services grid, and
 * the tip shown when the type list cannot be loaded. Some results are checked on the server
 * through api and not only on screen.
 */
package com.melderen.ieqt.kaoshi.papers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.lib.core.data.ServerConfig;
import com.melderen.ieqt.kaoshi.App;
import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.activity.means.ExamActivity;
import com.melderen.ieqt.kaoshi.activity.means.TestInfoActivity;
import com.melderen.ieqt.kaoshi.activity.means.WritingDownActivity;
import com.melderen.ieqt.kaoshi.dialog.PayWayDialog;
import com.melderen.ieqt.kaoshi.loginAndVip.model.User;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.H5PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import lib.base.app.core.user.UserUtils;

public class PastPapersTest extends PaperScreens {
    /** Past papers filtered to one province; the list shows only that province's paper. */
    private static WritingDownActivity pastPapers(String province) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WritingDownActivity.class).putExtra("province", province);
        WritingDownActivity a = Robolectric.buildActivity(WritingDownActivity.class, i).setup().get();
        // The filter must leave exactly one paper, whose province is then asserted, so each test
        // knows which paper it will open.
        waitFor(() -> a.getMAdapter().getData().size() == 1);
        assertEquals(province, a.getMAdapter().getData().get(0).getProvinceName());
        // Idling binds the row views so getChildAt(0) below has a row to tap.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static ExamActivity openFirst(WritingDownActivity a) throws Exception {
        ((RecyclerView) a.findViewById(R.id.recycler_file)).getChildAt(0).performClick();
        ExamActivity exam = follow(a, ExamActivity.class);
        WebView web = exam.findViewById(R.id.exam_web);
        // The exam is ready once the web view has loaded a URL; its content is read in the test.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return exam;
    }

    @Test
    public void previewsAPaperIsOfferedItsPurchaseAndStaysUnpaid() throws Exception {
        signIn("past1");
        ExamActivity exam = openFirst(pastPapers("广东"));
        String page = new String(Files.readAllBytes(new File(shadowOf((WebView) exam.findViewById(R.id.exam_web))
                .getLastLoadedUrl().substring("file://".length())).toPath()), "UTF-8");
        assertTrue(page.contains("广东省教师资格考试"));
        // An unpaid paper shows the blur overlay, hides the download button and offers a priced
        // single purchase.
        assertEquals(View.VISIBLE, exam.findViewById(R.id.cons_blur).getVisibility());
        assertEquals(View.GONE, exam.findViewById(R.id.topbar_right_bg_button_second).getVisibility());
        assertTrue(((TextView) exam.findViewById(R.id.tv_to_single_pay)).getText().toString().matches("¥.+单独购买"));

        exam.findViewById(R.id.tv_to_single_pay).performClick();
        ShadowLooper.idleMainLooper();
        Dialog way = ShadowDialog.getLatestDialog();
        assertTrue(way instanceof PayWayDialog);
        // Choosing Alipay in the pay-way dialog opens the H5 pay screen with an order URL rather
        // than paying in the app.
        way.findViewById(R.id.tvAliPay).performClick();
        Intent pay = shadowOf(exam).getNextStartedActivity();
        assertEquals(H5PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("OrderUrl").contains("wxPayOnConfig/serverOrderViewNewOnLoading?code="));
        // No payment is made here: the paper stays locked for this account.
        String me = UserUtils.getInstance().getUserId();
        // The server is asked directly whether paper 7 is open to this user, and it must still
        // report it as not downloadable.
        assertTrue(api("api/teacherCertification/getPaperFileUrlByParam", "userId", me, "paperId", "7").contains("\"isDownLoad\":0"));
        assertEquals(View.GONE, exam.findViewById(R.id.topbar_right_bg_button_second).getVisibility());
    }

    @Test
    public void vipExportsThePaperAndItsDownloadCountRises() throws Exception {
        User u = signIn("past2");
        // VIP is set on the backend before the exam opens, so the screen shows the download button
        // and no blur.
        backend.setVip(UserUtils.getInstance().getUserId(), "1");
        ExamActivity exam = openFirst(pastPapers("江苏"));
        View download = exam.findViewById(R.id.topbar_right_bg_button_second);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(View.GONE, exam.findViewById(R.id.cons_blur).getVisibility());
        download.performClick();
        File dir = new File(App.getInstance().getDownloadDir());
        // The export is checked on the server by waiting for paper 8's download count to reach the
        // expected value.
        waitFor(() -> api("api/teacherCertification/getPaperDownloadCount", "teacherCertificationPaperId", "8").contains("\"downloadCount\":26"));
        // list() gives null while the folder does not exist, so both checks guard the wait until a
        // file is saved.
        waitFor(() -> dir.list() != null && dir.list().length > 0);
        File saved = dir.listFiles()[0];
        assertTrue(saved.getName().endsWith("江苏省教师资格考试《综合素质》（幼儿园）真题.doc"));
        assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("江苏"));
    }

    @Test
    public void signedOutTapOnAPaperGoesToLogin() throws Exception {
        // Signing out first makes the paper tap go to login instead of opening the exam.
        UserUtils.getInstance().logout();
        WritingDownActivity a = pastPapers("浙江");
        ((RecyclerView) a.findViewById(R.id.recycler_file)).getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName().endsWith("LoginIndexActivity"));
    }

    @Test
    public void examServicesShowTheirGridAndBackCloses() {
        TestInfoActivity a = Robolectric.buildActivity(TestInfoActivity.class).setup().get();
        assertEquals(5, ((android.widget.GridView) a.findViewById(R.id.grid_view)).getAdapter().getCount());
        a.findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void typeFilterTellsWhenItsListCannotLoad() throws Exception {
        // Pointing the base URL at a loopback port where nothing is expected to listen makes the
        // type request fail, so the error tip appears in a dialog.
        ServerConfig.BASE_URL = "http://127.0.0.1:1/m/";
        WritingDownActivity a = Robolectric.buildActivity(WritingDownActivity.class).setup().get();
        a.findViewById(R.id.ll_type_select).performClick();
        waitFor(() -> textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "网络异常") != null);
    }
}
