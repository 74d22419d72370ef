/*
 * Tests the recruitment-notice screens and the review-material list against the Backend.
 * openNotice starts a notice's detail by id and waits for its title, and most tests go on from
 * there: the VIP blur and its unlock control, the attachment sheet and its downloads, and the
 * poster saved and shared. VIP state is changed on the Backend with setVip and pulled into the app
 * with refreshUserInfo before the screens are read.
 */
package com.melderen.ieqt.kaoshi.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.melderen.ieqt.kaoshi.App;
import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.activity.InformationActivity;
import com.melderen.ieqt.kaoshi.activity.InformationDetailActivity;
import com.melderen.ieqt.kaoshi.activity.JobsActivity;
import com.melderen.ieqt.kaoshi.activity.PosterActivity;
import com.melderen.ieqt.kaoshi.activity.PracticeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;

import lib.base.app.core.user.UserUtils;

/** Recruitment notices: the list, a notice's detail with its VIP blur, its attachments, its poster; review materials. */
public class NoticeTest extends Screens {
    /**
     * Starts the detail for the given notice id and returns it once the reply has filled its
     * title.
     */
    private static InformationDetailActivity openNotice(String id) throws Exception {
        InformationDetailActivity.Companion.start(host(), id);
        InformationDetailActivity detail = next(InformationDetailActivity.class);
        // A non-empty title marks the detail reply as applied.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tvInfoTitle)).length() > 0);
        return detail;
    }

    @Test
    public void noticeListOpensADetailThatStaysBlurredWithoutVip() throws Exception {
        signIn("notice1");
        JobsActivity jobs = open(Robolectric.buildActivity(JobsActivity.class));
        RecyclerView list = jobs.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() >= 6);
        assertTrue(shown(list).contains("2024年南京市鼓楼区教育系统公开招聘教师公告"));
        // one page of 6 (20 a page): the list says it has reached its end
        assertEquals(LoadMoreStatus.End, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule().getLoadMoreStatus());

        // Row 0 opens the notice whose title is checked below.
        item(list, 0).performClick();
        InformationDetailActivity detail = next(InformationDetailActivity.class);
        WebView web = detail.findViewById(R.id.wvInformation);
        waitFor(() -> page(web).contains("招聘岗位：小学语文"));
        assertEquals("2024年杭州市上城区教育局公开招聘中小学教师公告", ((TextView) detail.findViewById(R.id.tvInfoTitle)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.blurView).getVisibility());
        // "开通会员后查看": the ad shows and closes, and the content stays blurred for a user who is not VIP
        detail.findViewById(R.id.tvOpenVipUnlock).performClick();
        // Runs what the click posted to the main thread, so the ad's close is handled before the
        // blur is checked again.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.blurView).getVisibility());
        assertEquals("开通会员后查看", ((TextView) detail.findViewById(R.id.tvOpenVip)).getText().toString());
    }

    @Test
    public void attachmentDownloadsToTheFolderTheDialogNames() throws Exception {
        signIn("notice2");
        InformationDetailActivity detail = openNotice("1");
        // shown ends each visible text with '|', so a lone label gives its text and one '|'.
        assertEquals("附件|", shown(detail.findViewById(R.id.tvAttachment)));
        detail.findViewById(R.id.tvAttachment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView files = sheet.findViewById(R.id.rvAttachment);
        // Runs of '|' are squeezed to one so that empty views between texts don't count; two
        // files, each with its download action, give four entries.
        assertEquals("岗位计划表.xls|下载|报名表.doc|下载|", shown(files).replaceAll("\\|+", "|"));

        // Row 1 is the second file, the one waited for below.
        item(files, 1).findViewById(R.id.tvDownload).performClick();
        File saved = new File(App.getInstance().getDownloadPath(), "报名表.doc");
        waitFor(saved::exists);
        // Once the download starts, its progress dialog is the latest one, no longer the sheet.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> "下载完成".contentEquals(((TextView) progress.findViewById(R.id.tvDownloadTitle)).getText()));
        // The message names the folder the file went to.
        assertTrue(((TextView) progress.findViewById(R.id.tvDownloadMsg)).getText().toString().contains("Download"));
        // The file's bytes hold the Backend's text for that attachment, so they came from the
        // server.
        assertTrue(new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8").contains("附件：报名表.doc"));
        // the list cannot be cancelled: its close control is the way out
        sheet.findViewById(R.id.ivClose).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void downloadAllGoesOnPastAFileAlreadyInTheFolder() throws Exception {
        signIn("notice6");
        InformationDetailActivity detail = openNotice("1");
        // The first file is put in the folder beforehand with other content and the second is
        // removed, so download-all meets an existing file first.
        File first = new File(App.getInstance().getDownloadPath(), "岗位计划表.xls"), second = new File(first.getParent(), "报名表.doc");
        java.nio.file.Files.write(first.toPath(), "kept".getBytes("UTF-8"));
        second.delete();
        detail.findViewById(R.id.tvAttachment).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.tvAllDownload).performClick();
        // Waits for the progress dialog to replace the sheet before its title is read.
        waitFor(() -> ShadowDialog.getLatestDialog() != sheet);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tvDownloadTitle);
        waitFor(() -> "下载完成".contentEquals(title.getText()));
        // The second file arriving shows that the existing first file did not stop the run.
        assertTrue(second.exists());
    }

    @Test
    public void posterOfANoticeSavesAsPngSharesAndCloses() throws Exception {
        signIn("notice3");
        InformationDetailActivity detail = openNotice("2");
        // The top bar's right button opens the notice's poster.
        detail.findViewById(R.id.top_bar_right_image_btn).performClick();
        PosterActivity poster = next(PosterActivity.class);
        assertEquals("2024年南京市鼓楼区教育系统公开招聘教师公告", ((TextView) poster.findViewById(R.id.tvTitle)).getText().toString());
        for (int control : new int[] {R.id.ivClose, R.id.ivShare, R.id.ivDownloadPoster}) {
            assertNotNull(((ImageView) poster.findViewById(control)).getDrawable());
        }
        // The poster is saved into the app's external pictures folder, which must end up holding
        // exactly one file.
        File dir = poster.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        poster.findViewById(R.id.ivDownloadPoster).performClick();
        // the poster is written on a background thread: wait until its bytes are there
        waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() > 4);
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(dir.listFiles()[0])) {
            assertEquals(4, in.read(head));
        }
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));

        poster.findViewById(R.id.ivShare).performClick();
        // Sharing starts a chooser; peek waits on it without taking it, and the send intent is
        // then read from its EXTRA_INTENT.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The image goes out as a content URI rather than a file path.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        poster.findViewById(R.id.ivClose).performClick();
        assertTrue(poster.isFinishing());
    }

    @Test
    public void aVipReadsTheDaysLeftOrTheLifetimeType() throws Exception {
        // The signed-in user's id is the key that setVip changes on the Backend.
        String me = signIn("notice5").getId();
        backend.setVip(me, "1");
        // The app sees the change only after refreshUserInfo fetches the user again, so the wait
        // follows.
        UserUtils.getInstance().refreshUserInfo();
        waitFor(() -> UserUtils.getInstance().isVip());
        assertEquals("会员剩余31天", ((TextView) openNotice("1").findViewById(R.id.tvOpenVip)).getText().toString());

        backend.setVip(me, "0");
        UserUtils.getInstance().refreshUserInfo();
        // isVip is already true from the first step, so the wait is on the type changing to "0".
        waitFor(() -> "0".equals(UserUtils.getInstance().getVipType()));
        PracticeActivity practice = open(Robolectric.buildActivity(PracticeActivity.class));
        assertEquals("永久会员", ((TextView) practice.findViewById(R.id.tvVipTime)).getText().toString());
    }

    @Test
    public void reviewMaterialsList() throws Exception {
        InformationActivity materials = open(Robolectric.buildActivity(InformationActivity.class));
        RecyclerView list = materials.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() >= 4);
        assertTrue(shown(list).contains("小学《综合素质》考点精讲资料包"));
    }

    @Test
    public void unknownNoticeShowsNothingAndASharedEmptyPosterCloses() throws Exception {
        signIn("notice4");
        InformationDetailActivity.Companion.start(host(), "99");
        InformationDetailActivity detail = next(InformationDetailActivity.class);
        // The loading dialog closing marks the reply's arrival, since the title stays empty for an
        // unknown id.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ((TextView) detail.findViewById(R.id.tvInfoTitle)).getText().toString());
        detail.findViewById(R.id.top_bar_right_image_btn).performClick();
        PosterActivity poster = next(PosterActivity.class);
        // The poster opened from a notice with no content finishes at once.
        assertTrue(poster.isFinishing());
    }
}
