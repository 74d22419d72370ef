package com.melderen.ieqt.kaoshi.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.common.lib.core.data.ServerConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.activity.FeedbackCenterActivity;
import com.melderen.ieqt.kaoshi.activity.FeedbackHistoryActivity;
import com.melderen.ieqt.kaoshi.loginAndVip.model.User;

import app.ui.dialog.sheet.net.upload.OssUploader;
import common.app.core.core.util.HContactActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

public class FeedbackTest extends Screens {
    /**
     * Chooses the first feedback type and fills in the text but does not commit, so each caller
     * can add pictures first.
     */
    private FeedbackCenterActivity openForm(String text) {
        FeedbackCenterActivity f = open(FeedbackCenterActivity.class, null);
        Screens.row(f.findViewById(R.id.rvFeedbackType), 0).performClick(); // 刷题
        ((EditText) f.findViewById(R.id.etFeedBackContent)).setText(text);
        return f;
    }

    /**
     * Fetches page 1, with up to 50 of the user's records, and returns its data array. Tests that
     * read element 0 have saved exactly one record.
     */
    private static JsonArray records(User u) throws Exception {
        String reply = call("api/baZi/getUserContactOnPage", "userId", u.getId(), "page", "1", "limit", "50");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonArray("data");
    }

    @Test
    public void sendsFeedbackWithTwoPictures() throws Exception {
        User u = signIn("fbPictures");
        FeedbackCenterActivity f = openForm("第3题解析有误");
        RecyclerView pictures = f.findViewById(R.id.rvFeedBackImage);
        // Row 0 of the picture list is the add tile; tapping it starts a picker for a result,
        // which the next line takes.
        Screens.row(pictures, 0).findViewById(R.id.ivPicture).performClick();
        Intent picker = shadowOf(f).getNextStartedActivityForResult().intent;
        File dir = Files.createTempDirectory("picks").toFile();
        File a = new File(dir, "a.png"), b = new File(dir, "b.png");
        Files.write(a.toPath(), "picture one".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "picture two".getBytes(StandardCharsets.UTF_8));
        // Two file URIs in one ClipData act as a multi-pick, so a single result adds both
        // pictures.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(f).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals(3, pictures.getAdapter().getItemCount()); // two pictures and the add tile
        f.findViewById(R.id.tvCommit).performClick();
        // The form finishes only after the commit succeeds, so the records can be read right
        // after.
        waitFor(f::isFinishing);
        JsonElement record = records(u).get(0);
        assertEquals("第3题解析有误", record.getAsJsonObject().get("contactData").getAsString());
        // imgSrc joins the picture URLs with ';'. Fetching each URL returns the uploaded bytes,
        // compared as a set so upload order doesn't matter.
        String[] urls = record.getAsJsonObject().get("imgSrc").getAsString().split(";");
        assertEquals(2, urls.length);
        assertEquals(new HashSet<>(Arrays.asList("picture one", "picture two")), new HashSet<>(Arrays.asList(call(urls[0]), call(urls[1]))));
    }

    @Test
    public void refusesMissingTypeAndEmptyTextThenSendsWithoutPicture() throws Exception {
        User u = signIn("fbPlain");
        FeedbackCenterActivity f = open(FeedbackCenterActivity.class, null);
        f.findViewById(R.id.tvCommit).performClick();
        // With no type chosen, the commit stops at a dialog before any request is made.
        assertTrue(dialogText().contains("请选择反馈类型"));
        Screens.row(f.findViewById(R.id.rvFeedbackType), 0).performClick();
        Thread.sleep(250); // taps closer than 200 ms are ignored
        f.findViewById(R.id.tvCommit).performClick();
        assertTrue(dialogText().contains("请输入反馈具体描述"));
        // Neither refused tap saved anything on the backend.
        assertEquals(0, records(u).size());
        ((EditText) f.findViewById(R.id.etFeedBackContent)).setText("希望增加夜间模式");
        Thread.sleep(250);
        f.findViewById(R.id.tvCommit).performClick();
        waitFor(f::isFinishing);
        // A form without pictures still saves; its imgSrc holds no URL.
        assertEquals("", records(u).get(0).getAsJsonObject().get("imgSrc").getAsString());
    }

    @Test
    public void recordsScreenPagesAndRefreshes() throws Exception {
        User u = signIn("fbRecords");
        // 16 records are saved directly, one more than the 15 the screen loads per page. Page 2
        // therefore holds exactly one record, the oldest, 反馈1.
        for (int i = 1; i <= 16; i++)
            call("api/baZi/saveUserContact", "userId", u.getId(), "contactType", "4", "contactData", "反馈" + i);
        FeedbackHistoryActivity h = open(FeedbackHistoryActivity.class, null);
        waitFor(() -> h.mAdapterHistory.getData().size() == 15);
        // Records are listed newest first, so row 0 shows the last one saved, 反馈16.
        assertTrue(text(Screens.row(h.findViewById(R.id.rvFeedbackHistory), 0)).contains("反馈16"));
        // no network at the end of the list: the first page stays, and page 2 is asked for again
        ServerConfig.BASE_URL = "http://127.0.0.1:1/m/";
        // Triggers the adapter's load-more as if the list had been scrolled to its end.
        h.mAdapterHistory.getLoadMoreModule().loadMoreToLoading();
        // Waits until loading has ended in either failure or completion before the size is
        // checked.
        waitFor(() -> h.mAdapterHistory.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading);
        assertEquals(15, h.mAdapterHistory.getData().size());
        ServerConfig.BASE_URL = backend.baseUrl();
        h.mAdapterHistory.getLoadMoreModule().loadMoreToLoading(); // scrolled to the end
        waitFor(() -> h.mAdapterHistory.getData().size() == 16);
        // Index 15 is the sixteenth item, the only one on page 2.
        assertEquals("反馈1", h.mAdapterHistory.getData().get(15).getContactData());
        // pulled down: the first page again
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(h.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        waitFor(() -> !((SwipeRefreshLayout) h.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        // Refreshing replaces the list with page 1 alone, so it drops from 16 items back to 15.
        assertEquals(15, h.mAdapterHistory.getData().size());
    }

    @Test
    public void aCommitRetriedAfterANetworkErrorSendsItsPictureOnce() throws Exception {
        User u = signIn("fbRetry");
        FeedbackCenterActivity f = openForm("图片看不清");
        Screens.row(f.findViewById(R.id.rvFeedBackImage), 0).findViewById(R.id.ivPicture).performClick();
        Intent picker = shadowOf(f).getNextStartedActivityForResult().intent;
        File a = Files.createTempFile("pick", ".png").toFile();
        Files.write(a.toPath(), "picture three".getBytes(StandardCharsets.UTF_8));
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(a)));
        shadowOf(f).receiveResult(picker, Activity.RESULT_OK, picked);
        OssUploader.getInstance(); // the store's address is taken while the backend answers
        ServerConfig.BASE_URL = "http://127.0.0.1:1/m/";
        f.findViewById(R.id.tvCommit).performClick();
        // String.valueOf turns a missing toast into "null", so startsWith cannot throw while
        // polling.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("提交失败"));
        ServerConfig.BASE_URL = backend.baseUrl();
        // Waits past the 200 ms guard between taps.
        Thread.sleep(250);
        f.findViewById(R.id.tvCommit).performClick();
        waitFor(f::isFinishing);
        assertEquals("picture three", call(records(u).get(0).getAsJsonObject().get("imgSrc").getAsString().split(";")[0]));
        // Two commits, one failed and one retried, still leave a record with one picture URL, not
        // two.
        assertEquals(1, records(u).get(0).getAsJsonObject().get("imgSrc").getAsString().split(";").length);
    }

    @Test
    public void customerServiceSaysNoAgentIsReachable() throws Exception {
        signIn("fbService");
        FeedbackCenterActivity f = open(FeedbackCenterActivity.class, null);
        f.findViewById(R.id.viewContactIM).performClick();
        // The contact button starts a plain activity, not one for a result.
        Intent chat = shadowOf(f).getNextStartedActivity();
        assertEquals(HContactActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen is opened with the recorded intent and its whole window is read.
        assertTrue(text(open(HContactActivity.class, chat).getWindow().getDecorView()).contains("联系不到客服人员"));
    }
}
