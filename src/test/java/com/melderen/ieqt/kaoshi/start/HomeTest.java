/*
 * Drives MainActivity's home and news tabs through Robolectric, with and without a signed-in user.
 * It checks which screen each tap starts, how the lists load their pages, and that a province pick
 * survives a fresh activity. The helpers from Screens find views by text, poll with until and work
 * the popup pickers. The local helpers find a tab's fragment view, tap past the repeat-tap window,
 * and read each list's BaseQuickAdapter rows and load-more status. Started activities come off
 * Robolectric's queue right after each tap, so every tap must stay paired with its check.
 */
package com.melderen.ieqt.kaoshi.start;

import static com.melderen.ieqt.kaoshi.start.Screens.popup;
import static com.melderen.ieqt.kaoshi.start.Screens.root;
import static com.melderen.ieqt.kaoshi.start.Screens.tapRow;
import static com.melderen.ieqt.kaoshi.start.Screens.text;
import static com.melderen.ieqt.kaoshi.start.Screens.until;
import static com.melderen.ieqt.kaoshi.start.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.common.lib.core.data.ServerConfig;
import com.melderen.ieqt.kaoshi.App;
import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.WithBackend;
import com.melderen.ieqt.kaoshi.activity.DocDownloadActivity;
import com.melderen.ieqt.kaoshi.activity.ExamServiceActivity;
import com.melderen.ieqt.kaoshi.activity.InformationActivity;
import com.melderen.ieqt.kaoshi.activity.InformationPreviewActivity;
import com.melderen.ieqt.kaoshi.activity.JobsActivity;
import com.melderen.ieqt.kaoshi.activity.MainActivity;
import com.melderen.ieqt.kaoshi.activity.NewsActivity;
import com.melderen.ieqt.kaoshi.activity.PracticeActivity;
import com.melderen.ieqt.kaoshi.activity.RealListActivity;
import com.melderen.ieqt.kaoshi.activity.RealQuestionActivity;
import com.melderen.ieqt.kaoshi.activity.ResourceBagActivity;
import com.melderen.ieqt.kaoshi.activity.SignActivity;
import com.melderen.ieqt.kaoshi.entity.InformationBean;
import com.melderen.ieqt.kaoshi.fragment.InfoFragment;
import com.melderen.ieqt.kaoshi.fragment.MainFragment;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.VipCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class HomeTest extends WithBackend {
    /**
     * The paper's title is matched as plain text in the papers list, and as its row name with
     * ".doc" added.
     */
    private static final String ZJ_PAPER = "2021年浙江省中小学教师资格考试《综合素质》（中学）真题";

    private static MainActivity home() throws InterruptedException {
        // A fresh activity on every call: tests call it again to see what a restart keeps.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main tab showing its default subject label marks the first load as done.
        until(() -> text(tab(activity, MainFragment.class)).contains("综合素质（中学）"));
        return activity;
    }

    /** The laid-out view of the activity's tab of that type. */
    private static View tab(MainActivity activity, Class<? extends Fragment> type) {
        root(activity);
        // Returns the view of the first fragment of the given type; if there is none, an
        // AssertionError naming the type fails the test.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.requireView();
            }
        }
        throw new AssertionError(type);
    }

    /** Taps after the 500 ms in which repeat taps are dropped. */
    private static void tap(View view) throws InterruptedException {
        // The real-clock sleep passes the guard that reads the wall clock, and idling the looper
        // by the same 600 ms lets delayed posts run before the click.
        Thread.sleep(600);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
    }

    /** Where the list's load-more stands: End once a short page came. */
    private static LoadMoreStatus paging(View tab) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) tab.findViewById(R.id.rv_list)).getAdapter()).getLoadMoreModule().getLoadMoreStatus();
    }

    /** Swipes the tab's list to its last row and reads the tab: true once the row shows. */
    private static boolean scrolledTo(View tab, String row) {
        RecyclerView list = tab.findViewById(R.id.rv_list);
        // until() calls this again on each poll, so every call scrolls to the current last item
        // and follows the list as new pages are appended.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return text(tab).contains(row);
    }

    private static int rows(View tab) {
        // Counts the adapter's data, not the laid-out children, so rows scrolled off screen are
        // included.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) tab.findViewById(R.id.rv_list)).getAdapter()).getData().size();
    }

    private static Intent started(MainActivity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The intent is returned after its class is checked, so callers can assert its extras.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void pick(View picker, String row) throws InterruptedException {
        tap(picker);
        // the list is at most 300dp high: scroll down as a user does until the row shows
        until(() -> {
            View list = popup().findViewById(R.id.recyclerview);
            if (withText(popup(), row) == null && list != null) {
                // Scrolls only while the row is still missing, 200 pixels per poll, so it stops as
                // soon as the row appears.
                list.scrollBy(0, 200);
            }
            return withText(popup(), row) != null;
        });
        tapRow(withText(popup(), row));
    }

    @Test
    public void menuJobsVipAndPracticeOpenTheirScreensWithLoginFirstWhereAsked() throws Exception {
        // Signed out, both entries start the login screen instead.
        MainActivity out = home();
        tap(withText(tab(out, MainFragment.class), "立即签到"));
        started(out, LoginIndexActivity.class);
        tap(withText(tab(out, MainFragment.class), "定制课程"));
        started(out, LoginIndexActivity.class);

        // A new home is built after sign-in so that it reads the signed-in user.
        signIn("start-menu");
        MainActivity activity = home();
        View main = tab(activity, MainFragment.class);
        tap(withText(main, "立即签到"));
        started(activity, SignActivity.class);
        tap(withText(main, "定制课程"));
        // Both entries open ResourceBagActivity, told apart only by position 0 or 1.
        assertEquals(0, started(activity, ResourceBagActivity.class).getIntExtra("position", -1));
        tap(withText(main, "原始资料"));
        assertEquals(1, started(activity, ResourceBagActivity.class).getIntExtra("position", -1));
        tap(withText(main, "在线模拟"));
        // The same id 301 goes to the list of papers here and to the practice screen below.
        assertEquals(301, started(activity, RealListActivity.class).getIntExtra("id", 0));
        tap(withText(main, "秘籍"));
        started(activity, InformationActivity.class);
        tap(main.findViewById(R.id.ll_jobs));
        started(activity, JobsActivity.class);
        tap(main.findViewById(R.id.iv_top));
        started(activity, VipCenterActivity.class);
        tap(withText(main, "开始刷题"));
        assertEquals(301, started(activity, PracticeActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void resourceRowOpensItsPreviewAndPaperRowItsPaperWithinTheFreeLimit() throws Exception {
        MainActivity activity = home();
        String resource = "中学《教育知识与能力》主观题答题模板";
        until(() -> withText(tab(activity, MainFragment.class), resource) != null);
        tapRow(withText(tab(activity, MainFragment.class), resource));
        // The preview gets the whole bean as a serializable extra, not just its name.
        InformationBean bean = (InformationBean) started(activity, InformationPreviewActivity.class).getSerializableExtra("params_model");
        assertEquals(resource, bean.getCommodityName());

        tap(withText(tab(activity, MainFragment.class), "真题"));
        String file = ZJ_PAPER + ".doc";
        until(() -> withText(tab(activity, MainFragment.class), file) != null);
        // The free count is static, so it is put back to 0 in finally even if an assertion fails;
        // otherwise later tests would start at the limit.
        PracticeActivity.Companion.setFreeCount(30);
        try {
            // past the 30 free questions a user who is not VIP is offered VIP instead of the paper
            tapRow(withText(tab(activity, MainFragment.class), file));
            ShadowLooper.idleMainLooper();
            // Nothing was started: the tap only opened a dialog.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            PracticeActivity.Companion.setFreeCount(0);
        }
        tapRow(withText(tab(activity, MainFragment.class), file));
        // Back under the limit, the same row opens the paper, with mode 8 and paper id 6.
        Intent paper = started(activity, RealQuestionActivity.class);
        assertEquals(file, paper.getStringExtra("name"));
        assertEquals(8, paper.getIntExtra("mode", 0));
        assertEquals(6, paper.getIntExtra("teacherCertificationPaperId", 0));
    }

    @Test
    public void speedKnowledgeFileDownloadsIntoTheDownloadFolder() throws Exception {
        MainActivity activity = home();
        // The subject is picked first, because the shorthand file belongs to the second subject's
        // list.
        pick(withText(tab(activity, MainFragment.class), "综合素质（中学）"), "教育知识与能力（中学）");
        tap(withText(tab(activity, MainFragment.class), "速记"));
        String name = "教育知识与能力（中学）速记手册.doc";
        until(() -> withText(tab(activity, MainFragment.class), name) != null);
        tapRow(withText(tab(activity, MainFragment.class), name));
        File dir = new File(App.getInstance().getDownloadPath());
        // The saved file's name starts with the row name followed by "_", so the folder listing is
        // searched for that prefix.
        until(() -> dir.list() != null && String.join("|", dir.list()).contains(name + "_"));
        for (File file : dir.listFiles()) {
            // Any file that starts with the name must not be empty; other files in the folder are
            // skipped.
            assertFalse(file.getName().startsWith(name) && file.length() == 0);
        }
    }

    @Test
    public void homeProvincePickFiltersThePapersAndIsKeptOverARestart() throws Exception {
        MainActivity activity = home();
        tap(withText(tab(activity, MainFragment.class), "真题"));
        until(() -> text(tab(activity, MainFragment.class)).contains(ZJ_PAPER));
        // End right away means the first page came back short, so no further page is asked for.
        assertEquals(LoadMoreStatus.End, paging(tab(activity, MainFragment.class)));
        pick(tab(activity, MainFragment.class).findViewById(R.id.tv_province), "广东");
        // The Zhejiang paper leaves the list once Guangdong is picked.
        until(() -> !text(tab(activity, MainFragment.class)).contains(ZJ_PAPER));

        MainActivity restarted = home();
        // A new activity reads the saved province back into the picker.
        assertEquals("广东", ((TextView) tab(restarted, MainFragment.class).findViewById(R.id.tv_province)).getText().toString());
    }

    /** The home screen on its news tab, with the first page of exam news shown. */
    private static MainActivity examNews() throws InterruptedException {
        MainActivity activity = home();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        until(() -> text(tab(activity, InfoFragment.class)).contains("教师资格考试笔试成绩查询说明"));
        return activity;
    }

    @Test
    public void newsProvinceFilterChangesTheProvincialList() throws Exception {
        MainActivity activity = examNews();
        // tab2 switches to the provincial list, which shows a Zhejiang entry before any pick.
        tap(tab(activity, InfoFragment.class).findViewById(R.id.tab2));
        until(() -> text(tab(activity, InfoFragment.class)).contains("浙江省教师资格认定体检标准说明"));
        pick(tab(activity, InfoFragment.class).findViewById(R.id.tv_province), "广东");
        until(() -> text(tab(activity, InfoFragment.class)).contains("广东省教师资格考试面试考点安排")
                && !text(tab(activity, InfoFragment.class)).contains("浙江省教师资格认定体检标准说明"));
        assertEquals(LoadMoreStatus.End, paging(tab(activity, InfoFragment.class)));
    }

    @Test
    public void resourcesOfAPickedStageLoadTheirSecondPageAtTheEnd() throws Exception {
        MainActivity activity = home();
        until(() -> text(tab(activity, MainFragment.class)).contains("中学《教育知识与能力》主观题答题模板"));
        pick(withText(tab(activity, MainFragment.class), "综合素质（中学）"), "综合素质（幼儿园）");
        until(() -> text(tab(activity, MainFragment.class)).contains("幼儿园《保教知识与能力》语言领域资料"));
        until(() -> scrolledTo(tab(activity, MainFragment.class), "幼儿园《保教知识与能力》试讲示范资料"));
        // 21 rows once the second page has arrived at the bottom of the list.
        assertEquals(21, rows(tab(activity, MainFragment.class)));
    }

    @Test
    public void examNewsLoadTheirSecondPageAtTheEnd() throws Exception {
        MainActivity activity = examNews();
        until(() -> scrolledTo(tab(activity, InfoFragment.class), "教师资格考试常见问题解答"));
        // 21 rows with the status at End, against 20 when the second page fails in the test below.
        assertEquals(21, rows(tab(activity, InfoFragment.class)));
        assertEquals(LoadMoreStatus.End, paging(tab(activity, InfoFragment.class)));
    }

    @Test
    public void examNewsKeepTheirFirstPageWhenTheNextFails() throws Exception {
        MainActivity activity = examNews();
        // BASE_URL is static; pointing it at port 1 on the local host makes the next-page request
        // fail.
        ServerConfig.BASE_URL = "http://127.0.0.1:1/m/";
        // The wait needs both the last row absent and load-more at End, so the failed page must
        // leave the list alone and stop paging.
        until(() -> !scrolledTo(tab(activity, InfoFragment.class), "教师资格考试常见问题解答")
                && paging(tab(activity, InfoFragment.class)) == LoadMoreStatus.End);
        assertEquals(20, rows(tab(activity, InfoFragment.class)));
    }

    @Test
    public void examNewsShownAgainAfterATabSwitchLoadEachPageOnce() throws Exception {
        MainActivity activity = examNews();
        // Two rounds of switching tabs and coming back must each end at 21 rows, so a page loaded
        // before the switch is not added again.
        for (int round = 0; round < 2; round++) {
            tap(tab(activity, InfoFragment.class).findViewById(R.id.tab2));
            until(() -> text(tab(activity, InfoFragment.class)).contains("浙江省教师资格认定体检标准说明"));
            tap(tab(activity, InfoFragment.class).findViewById(R.id.tab1));
            until(() -> scrolledTo(tab(activity, InfoFragment.class), "教师资格考试常见问题解答")
                    && paging(tab(activity, InfoFragment.class)) == LoadMoreStatus.End);
            assertEquals(21, rows(tab(activity, InfoFragment.class)));
        }
    }

    @Test
    public void newsMenuOpensDocumentsBothNewsListsAndExamServices() throws Exception {
        signIn("start-news-menu");
        MainActivity activity = home();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        // The first four menu entries are tapped by position, not by text.
        RecyclerView menu = tab(activity, InfoFragment.class).findViewById(R.id.rv_menu);
        tap(menu.getChildAt(0).findViewById(R.id.iv_icon));
        started(activity, DocDownloadActivity.class);
        tap(menu.getChildAt(1).findViewById(R.id.iv_icon));
        // Entries 1 and 2 both open NewsActivity, told apart only by paramsType 1002 or 1001.
        assertEquals(1002, started(activity, NewsActivity.class).getIntExtra("paramsType", 0));
        tap(menu.getChildAt(2).findViewById(R.id.iv_icon));
        assertEquals(1001, started(activity, NewsActivity.class).getIntExtra("paramsType", 0));
        tap(menu.getChildAt(3).findViewById(R.id.iv_icon));
        started(activity, ExamServiceActivity.class);
    }
}
