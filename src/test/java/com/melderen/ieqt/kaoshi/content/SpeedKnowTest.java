/*
 * Robolectric tests of the speed-knowledge screens against the test backend from WithBackend. Each
 * test signs in under its own name, opens a screen through its companion start or a hand-built
 * intent, waits with waitFor until the backend's data shows, then clicks and checks texts through
 * shown and tip. book() and point() build the minimal models the screens are started with. The
 * rest of each screen's data is expected from the backend: three chapters for book 1, and points
 * in a fixed order.
 */
package com.melderen.ieqt.kaoshi.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.activity.SpeedDownloadActivity;
import com.melderen.ieqt.kaoshi.activity.SpeedKnowCollectActivity;
import com.melderen.ieqt.kaoshi.activity.SpeedKnowDetailActivity;
import com.melderen.ieqt.kaoshi.activity.SpeedKnowDirectoryActivity;
import com.melderen.ieqt.kaoshi.activity.SpeedKnowPointDetailActivity;
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeDicChapterModel;
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeDicModel;
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeModel;
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgePointModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Speed knowledge: a book's directory, a point with previous/next and favourite, favourites, a chapter's points, the file. */
public class SpeedKnowTest extends Screens {
    /**
     * Book id 1 with a file URL on the test backend. The same id is used as knowledgeFileId in
     * point().
     */
    private static SpeedKnowledgeModel book() {
        SpeedKnowledgeModel book = new SpeedKnowledgeModel();
        book.setId(1);
        book.setFileName("综合素质（小学）速记手册.doc");
        book.setFileUrl(backend.baseUrl() + "files/book/1.doc");
        return book;
    }

    /**
     * Only the id and its book are set; the detail screen loads the title and the neighbouring
     * points itself.
     */
    private static SpeedKnowledgePointModel point(int id) {
        SpeedKnowledgePointModel point = new SpeedKnowledgePointModel();
        point.setId(id);
        point.setKnowledgeFileId(1);
        return point;
    }

    @Test
    public void directoryShowsChaptersAndAChapterItsPoints() throws Exception {
        signIn("speed1");
        SpeedKnowDirectoryActivity.Companion.start(host(), book());
        SpeedKnowDirectoryActivity dir = next(SpeedKnowDirectoryActivity.class);
        RecyclerView list = dir.findViewById(R.id.rv_list);
        // The chapters arrive asynchronously; three are expected for book 1.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // (?s) lets '.' also cross line breaks inside texts. The pattern requires the three
        // chapter names in this order.
        assertTrue(shown(list), shown(list).matches("(?s).*职业理念.*教育法律法规.*文化素养.*"));
        // Tapping the first chapter's title row expands it to list its summaries, including 1 and
        // 3.
        item(list, 0).findViewById(R.id.ll_title).performClick();
        assertTrue(shown(list).contains("1.教育观"));
        assertTrue(shown(list).contains("3.教师观"));
        // A real-time wait before the next click; the main looper is not advanced by it.
        Thread.sleep(600);
        // Each chapter item holds its own nested list of summaries.
        RecyclerView chapters = item(list, 0).findViewById(R.id.rv_list);
        // Tapping the first summary's iv_collect opens its points beneath it. The expected text is
        // then points 1.1 and 1.2, each followed by the text of its details button, before summary
        // 2 begins.
        item(chapters, 0).findViewById(R.id.iv_collect).performClick();
        // The full text is passed as the assertion message, so a failure shows what was on screen.
        assertTrue(shown(list), shown(list).contains("1.教育观|1.1 素质教育的重点|详情|1.2 素质教育的根本宗旨|详情|2.学生观"));
    }

    @Test
    public void pointPagesAndItsFavouriteShowsInTheFavourites() throws Exception {
        signIn("speed2");
        // Opens point 1 with the boolean flag false.
        SpeedKnowPointDetailActivity.Companion.start(host(), point(1), false);
        SpeedKnowPointDetailActivity detail = next(SpeedKnowPointDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_title);
        // The title is the summary's name and the point's name joined by '-'.
        waitFor(() -> title.getText().toString().equals("教育观-素质教育的重点"));
        // Point 1 is the first point, so the previous-point row is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_last_point).getVisibility());
        detail.findViewById(R.id.btn_last).performClick();
        // Stepping back from the first point shows a tip and loads nothing.
        assertTrue(tip().contains("已经是第一点了"));
        detail.findViewById(R.id.btn_next).performClick();
        waitFor(() -> title.getText().toString().equals("教育观-素质教育的根本宗旨"));
        // After stepping forward, the name of the point just left appears as the previous point.
        assertEquals("素质教育的重点", ((TextView) detail.findViewById(R.id.tv_last_point)).getText().toString());

        // right_icon is the favourite star; its selected state follows the backend's reply, so it
        // is waited for.
        View star = detail.findViewById(R.id.right_icon);
        star.performClick();
        waitFor(star::isSelected);
        // Started from the detail screen, which stays open, so the same star can be tapped again
        // afterwards.
        SpeedKnowCollectActivity.Companion.start(detail);
        SpeedKnowCollectActivity favourites = next(SpeedKnowCollectActivity.class);
        RecyclerView list = favourites.findViewById(R.id.rv_list);
        waitFor(() -> shown(list).contains("素质教育的根本宗旨"));

        // A real-time wait before tapping the same star a second time.
        Thread.sleep(250);
        star.performClick();
        waitFor(() -> !star.isSelected());
        SpeedKnowCollectActivity.Companion.start(detail);
        // A fresh favourites screen is opened, so its list is loaded after the removal.
        SpeedKnowCollectActivity emptied = next(SpeedKnowCollectActivity.class);
        RecyclerView list2 = emptied.findViewById(R.id.rv_list);
        // The empty-favourites placeholder text.
        waitFor(() -> shown(list2).contains("您暂无任何收藏"));
    }

    @Test
    public void chapterPointsStepToTheNextSummary() throws Exception {
        signIn("speed3");
        // A chapter with two summaries built locally, with only their names set.
        SpeedKnowledgeDicModel chapter = new SpeedKnowledgeDicModel();
        chapter.setChapter("职业理念");
        for (String name : new String[] {"教育观", "学生观"}) {
            SpeedKnowledgeDicChapterModel summary = new SpeedKnowledgeDicChapterModel();
            summary.setSummary(name);
            chapter.getChapterVoList().add(summary);
        }
        // The extra keys are the ones SpeedKnowDetailActivity is started with. The first summary
        // is passed as the current one, together with point 1 of book 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedKnowDetailActivity.class).putExtra("mModel", book())
                .putExtra("dicModel", chapter).putExtra("chapterModel", chapter.getChapterVoList().get(0)).putExtra("pointModel", point(1));
        SpeedKnowDetailActivity detail = open(Robolectric.buildActivity(SpeedKnowDetailActivity.class, intent));
        RecyclerView list = detail.findViewById(R.id.rv_list);
        // The adapter is set only once data arrives, so null is checked before its count.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // While the first summary is shown, tv_point names the next one.
        assertEquals("学生观", ((TextView) detail.findViewById(R.id.tv_point)).getText().toString());
        detail.findViewById(R.id.btn_next).performClick();
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title)).getText().toString().equals("学生观"));
        // The second summary is expected to have one point.
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.rv_list)).getAdapter().getItemCount() == 1);
        // A real-time wait before tapping next again.
        Thread.sleep(250);
        detail.findViewById(R.id.btn_next).performClick();
        // There is no summary after the last one, so a tip is shown instead.
        assertTrue(tip().contains("已经是最后面了"));
    }

    @Test
    public void bookFileShowsBlurredForAUserWhoIsNotVip() throws Exception {
        signIn("speed4");
        // The download screen takes the book under the key "model".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedDownloadActivity.class).putExtra("model", book());
        SpeedDownloadActivity file = open(Robolectric.buildActivity(SpeedDownloadActivity.class, intent));
        WebView web = file.findViewById(R.id.exam_web);
        waitFor(() -> page(web).startsWith("file://"));
        assertTrue(new String(java.nio.file.Files.readAllBytes(new java.io.File(page(web).substring(7)).toPath()), "UTF-8").contains("素质教育的重点"));
        // The blur overlay covers the file for a user who is not VIP.
        assertEquals(View.VISIBLE, file.findViewById(R.id.cons_blur).getVisibility());
        // the file is the VIP's download: for a user who is not VIP it is kept out of the download folder
        assertFalse(page(web).startsWith("file://" + com.melderen.ieqt.kaoshi.App.getInstance().getDownloadDir()));
    }

    @Test
    public void bookFileClosedWhileLoadingStopsItsDownload() throws Exception {
        signIn("speed5");
        // Port 0 gets a free port. The socket accepts but never answers, so the screen's download
        // stays pending; try-with-resources closes it at the end.
        try (java.net.ServerSocket slowServer = new java.net.ServerSocket(0)) {
            SpeedKnowledgeModel book = book();
            book.setFileUrl("http://127.0.0.1:" + slowServer.getLocalPort() + "/1.doc");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedDownloadActivity.class).putExtra("model", book);
            // Built without open, because this test destroys the screen itself and closeScreens
            // would destroy it a second time.
            org.robolectric.android.controller.ActivityController<SpeedDownloadActivity> file = Robolectric.buildActivity(SpeedDownloadActivity.class, intent).setup();
            // Blocks until the screen's download request connects.
            java.net.Socket download = slowServer.accept();
            // Any read blocks at most 5 s; if the connection stays open longer, a
            // SocketTimeoutException fails the test.
            download.setSoTimeout(5000);
            file.pause().stop().destroy();
            // closing the screen drops the request: its connection ends instead of waiting for the file
            while (download.getInputStream().read() != -1) { }
        }
    }

    @Test
    public void favouriteNeedsASignedInUser() throws Exception {
        // Starts signed out.
        lib.base.app.core.user.UserUtils.getInstance().logout();
        SpeedKnowCollectActivity.Companion.start(host());
        // Opening the favourites while signed out starts the login screen instead.
        started(com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity.class);
        SpeedKnowPointDetailActivity.Companion.start(host(), point(3), false);
        SpeedKnowPointDetailActivity detail = next(SpeedKnowPointDetailActivity.class);
        // Waits until the star is shown, since the point is loaded asynchronously.
        waitFor(() -> detail.findViewById(R.id.right_icon).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.right_icon).performClick();
        // Tapping the star while signed out shows a login tip.
        waitFor(() -> tip().contains("请先登录"));
        // The star stays unselected, so nothing was saved.
        assertFalse(detail.findViewById(R.id.right_icon).isSelected());
    }
}
