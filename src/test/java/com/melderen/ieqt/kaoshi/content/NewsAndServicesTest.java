/*
 * Tests the news, exam-service, sign-up, document and resource-bag screens against the Backend,
 * each under its own new account. A test starts a screen through its Companion.start, takes it
 * with next, and uses waitFor until the list or WebView is filled from the server before acting on
 * it. Two tests make a request fail or hang on purpose, by moving ServerConfig.BASE_URL or a
 * document's file URL, to check how the screen copes. The last test checks that each content
 * screen, started with no user, leads to the login screen.
 */
package com.melderen.ieqt.kaoshi.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.common.lib.core.data.ServerConfig;
import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.activity.DocDownloadActivity;
import com.melderen.ieqt.kaoshi.activity.ExamServiceActivity;
import com.melderen.ieqt.kaoshi.activity.NewsActivity;
import com.melderen.ieqt.kaoshi.activity.NewsDetailActivity;
import com.melderen.ieqt.kaoshi.activity.ResourceBagActivity;
import com.melderen.ieqt.kaoshi.activity.SignActivity;
import com.melderen.ieqt.kaoshi.activity.WebActivity;
import com.melderen.ieqt.kaoshi.App;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity;

import org.junit.Test;

import java.io.File;

import lib.base.app.core.user.UserUtils;

/** News and their detail, exam services and their pages, sign-up info, documents in three tabs, the resource bag. */
public class NewsAndServicesTest extends Screens {
    @Test
    public void newsListOpensTheServersText() throws Exception {
        signIn("news1");
        NewsActivity.Companion.start(host(), 1002);
        NewsActivity news = next(NewsActivity.class);
        RecyclerView list = news.findViewById(R.id.rvNews);
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        item(list, 1).performClick();
        NewsDetailActivity detail = next(NewsDetailActivity.class);
        WebView web = detail.findViewById(R.id.wvNews);
        // The detail's text comes from its own request, so it is awaited as well.
        waitFor(() -> page(web).contains("<p>教师资格"));
    }

    @Test
    public void examNewsKeepTheirFirstPageWhenTheSecondFailsAndAskForItAgain() throws Exception {
        signIn("news2");
        NewsActivity.Companion.start(host(), 1001);
        NewsActivity news = next(NewsActivity.class);
        // The first page gives 20 rows and the retried second page gives one more, 21 in all.
        waitFor(() -> news.mAdapterNews.getData().size() == 20);
        // An address the request cannot reach, so the second page fails.
        ServerConfig.BASE_URL = "http://127.0.0.1:1/m/";
        news.mAdapterNews.getLoadMoreModule().loadMoreToLoading(); // scrolled to the end
        // Loading ends either way; what counts is that the failed page leaves the 20 rows in
        // place.
        waitFor(() -> news.mAdapterNews.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading);
        assertEquals(20, news.mAdapterNews.getData().size());
        ServerConfig.BASE_URL = backend.baseUrl();
        // The 21st row comes only if the retry asks again for the page that failed.
        news.mAdapterNews.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> news.mAdapterNews.getData().size() == 21);
    }

    @Test
    public void examServiceOpensItsPageFromTheServer() throws Exception {
        signIn("service1");
        ExamServiceActivity.Companion.start(host());
        ExamServiceActivity services = next(ExamServiceActivity.class);
        RecyclerView list = services.findViewById(R.id.rvExamService);
        // Checked at once, before any request could be answered under the paused looper, so the
        // five entries are there when the screen opens.
        assertEquals(5, list.getAdapter().getItemCount());
        item(list, 1).performClick();
        WebActivity web = next(WebActivity.class);
        WebView view = web.findViewById(R.id.webView);
        // The row's server entry gives a page on the Backend's own address.
        waitFor(() -> page(view).startsWith(backend.baseUrl()));
    }

    @Test
    public void examServiceWithoutAServerEntryOpensItsOwnPage() throws Exception {
        signIn("service2");
        // With no server entry for this number, the screen opens a fixed outside page instead.
        WebActivity.Companion.start(host(), 13);
        WebView view = next(WebActivity.class).findViewById(R.id.webView);
        waitFor(() -> page(view).equals("https://cjcx.neea.edu.cn/html1/folder/2404/249-1.htm"));
    }

    @Test
    public void signUpInfoShowsEachTabsText() throws Exception {
        signIn("sign1");
        SignActivity.Companion.start(host());
        SignActivity sign = next(SignActivity.class);
        WebView web = sign.findViewById(R.id.wvNews);
        waitFor(() -> page(web).contains("注册账号并填写个人信息"));
        // Progress is reported by calling the chrome client directly.
        web.getWebChromeClient().onProgressChanged(web, 100); // the first page is loaded: the bar hides
        item(sign.findViewById(R.id.rvSignType), 1).performClick();
        waitFor(() -> page(web).contains("笔试：幼儿园、小学考两科"));
        web.getWebChromeClient().onProgressChanged(web, 30); // the second page loads: the bar shows
        assertEquals(android.view.View.VISIBLE, web.getChildAt(0).getVisibility());
    }

    @Test
    public void documentsInThreeTabsDownloadToTheDownloadFolder() throws Exception {
        signIn("docs1");
        DocDownloadActivity.Companion.start(host());
        DocDownloadActivity docs = next(DocDownloadActivity.class);
        RecyclerView list = docs.findViewById(R.id.rvDocInfo);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        item(docs.findViewById(R.id.rvDocType), 1).performClick();
        // Asserted without waiting, so the second tab's two documents are ready as soon as the tab
        // is picked.
        assertEquals(2, list.getAdapter().getItemCount());
        // The rows' text is kept so the saved file's name can be matched against it.
        String texts = shown(list);
        item(list, 0).findViewById(R.id.btnDownload).performClick();
        File folder = new File(App.getInstance().getDownloadPath());
        // folder.list() is null until the folder exists; a file matches when its name before the
        // first space appears among the rows, so "Plan 2.doc" matches a row showing "Plan".
        waitFor(() -> folder.list() != null && java.util.Arrays.stream(folder.list()).anyMatch(n -> texts.contains(n.split(" ")[0])));
    }

    @Test
    public void documentDownloadEndsWithItsScreen() throws Exception {
        signIn("docs2");
        DocDownloadActivity.Companion.start(host());
        // Built through an ActivityController rather than next, so the test can drive pause, stop
        // and destroy itself.
        org.robolectric.android.controller.ActivityController<DocDownloadActivity> docs =
                org.robolectric.Robolectric.buildActivity(DocDownloadActivity.class, started(DocDownloadActivity.class)).setup();
        RecyclerView list = docs.get().findViewById(R.id.rvDocInfo);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // A port that accepts the connection but never answers, so the download stays open until
        // something ends it.
        try (java.net.ServerSocket slowServer = new java.net.ServerSocket(0)) {
            ((com.melderen.ieqt.kaoshi.entity.MessageModel) ((com.melderen.ieqt.kaoshi.adapter.DocDownloadAdapter) list.getAdapter()).getItem(0))
                    .setFileUrl("http://127.0.0.1:" + slowServer.getLocalPort() + "/slow.doc");
            item(list, 0).findViewById(R.id.btnDownload).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            // The test fails if the download does not connect within 10 s.
            slowServer.setSoTimeout(10000);
            java.net.Socket download = slowServer.accept();
            // If the connection stays open after the screen is destroyed, the read below times out
            // after 5 s and the test fails.
            download.setSoTimeout(5000);
            docs.pause().stop().destroy();
            // closing the screen drops the request: its connection ends instead of waiting for the file
            while (download.getInputStream().read() != -1) { }
        }
    }

    @Test
    public void resourceBagShowsBothTabs() throws Exception {
        signIn("bag1");
        ResourceBagActivity.Companion.start(host(), 0, 0);
        ResourceBagActivity bag = next(ResourceBagActivity.class);
        waitFor(() -> shown(bag.getWindow().getDecorView()).contains("小学《教育教学知识与能力》冲刺资料包"));
        assertTrue(shown(bag.getWindow().getDecorView()).contains("小学《综合素质》考点精讲资料包"));
    }

    @Test
    public void contentScreensNeedASignedInUser() {
        // Logged out first, since an earlier test may leave its account signed in on the shared
        // UserUtils.
        UserUtils.getInstance().logout();
        NewsActivity.Companion.start(host(), 1001);
        // Each start is checked right away, with no waiting, to have led to the login screen
        // instead.
        started(LoginIndexActivity.class);
        DocDownloadActivity.Companion.start(host());
        started(LoginIndexActivity.class);
        SignActivity.Companion.start(host());
        started(LoginIndexActivity.class);
        NewsDetailActivity.Companion.start(host(), "1");
        started(LoginIndexActivity.class);
    }
}
