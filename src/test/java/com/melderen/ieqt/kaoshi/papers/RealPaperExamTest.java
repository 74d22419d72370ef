/*
 * Covers the real-paper list and its two exam screens against the backend. list opens the list for
 * one subject, waits for its two papers, lets the tap guard's time window pass and resets the free
 * count to 0 so the free limit does not get in the way. The tests answer, collect and leave an
 * exam, check that a failed collect is undone on both exam screens, and check that a non-VIP user
 * past the free limit gets a dialog instead of the paper.
 */
package com.melderen.ieqt.kaoshi.papers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.activity.PracticeActivity;
import com.melderen.ieqt.kaoshi.activity.RealListActivity;
import com.melderen.ieqt.kaoshi.activity.RealQuestion1Activity;
import com.melderen.ieqt.kaoshi.activity.RealQuestionActivity;
import com.melderen.ieqt.kaoshi.entity.QuestionModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class RealPaperExamTest extends PaperScreens {
    private static RealListActivity list(int subject) throws Exception {
        RealListActivity a = Robolectric.buildActivity(RealListActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), RealListActivity.class).putExtra("id", subject)).setup().get();
        // The subject must list exactly two papers before anything is tapped.
        waitFor(() -> a.getRealAdapter().getData().size() == 2);
        ShadowLooper.idleMainLooper();
        // the list's click guard reads the real clock: let a tap of an earlier test fall out of its window
        Thread.sleep(600);
        // With the free count at 0, the paper tap opens the exam instead of the limit dialog.
        PracticeActivity.Companion.setFreeCount(0);
        return a;
    }

    @Test
    public void opensAPaperAnswersCollectsAndLeavesWithTheWrongBookSent() throws Exception {
        signIn("realexam1");
        RealListActivity a = list(201);
        ((RecyclerView) a.findViewById(R.id.recy)).getChildAt(0).findViewById(R.id.tv_click).performClick();
        RealQuestionActivity exam = follow(a, RealQuestionActivity.class);
        RecyclerView rv = exam.findViewById(R.id.rv_list);
        // The exam is ready once the first question and its options are laid out, since the
        // options come in a nested list of their own.
        waitFor(() -> rv.getChildCount() > 0 && ((RecyclerView) rv.getChildAt(0).findViewById(R.id.rvOptions)).getChildCount() > 0);
        assertEquals(View.VISIBLE, exam.findViewById(R.id.mtv_time).getVisibility());
        View item = rv.getChildAt(0);
        ((RecyclerView) item.findViewById(R.id.rvOptions)).getChildAt(0).performClick();
        item.findViewById(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
        // The row is fetched again after idling because the submit may rebind or replace the
        // earlier view.
        item = rv.getChildAt(0);
        assertEquals(View.VISIBLE, item.findViewById(R.id.llAnswer).getVisibility());
        assertEquals("A", exam.getQuestionList().get(0).getSelectOptions());

        item.findViewById(R.id.btnCollect).performClick();
        String paper = String.valueOf(exam.getIntent().getIntExtra("teacherCertificationPaperId", 0));
        String me = lib.base.app.core.user.UserUtils.getInstance().getUserId();
        // Collecting is confirmed on the server by listing only the first question of this paper
        // for this user and waiting for its collect status to be 1.
        waitFor(() -> api("api/teacherCertification/getPaperTopicList", "userId", me, "paperFileId", paper, "page", "1", "limit", "1")
                .contains("\"collectStatus\":1"));
        item.findViewById(R.id.btnAddWrong).performClick();

        // Leaving the exam asks first; leaving sends the wrong book, which is kept until the server takes it.
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sp_name_constant", Context.MODE_PRIVATE);
        // Adding to the wrong book stores it in preferences first, so it is kept until leaving
        // sends it.
        assertTrue(sp.getString("key_real_exam_wrong", "").contains("teacherCertificationId"));
        exam.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Going back asks first, and the exit button in that dialog is what actually leaves.
        textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出答卷").performClick();
        waitFor(exam::isFinishing);
        // The stored wrong book is cleared only after it has been sent, so an empty value shows
        // the server took it.
        assertEquals("", sp.getString("key_real_exam_wrong", ""));
    }

    @Test
    public void aCollectThatFailsLeavesTheQuestionUncollected() throws Exception {
        signIn("realexam3");
        RealListActivity a = list(201);
        ((RecyclerView) a.findViewById(R.id.recy)).getChildAt(0).findViewById(R.id.tv_click).performClick();
        // One intent is read and copied for each exam class, with setClass pointing each copy at
        // that screen, so both open the same paper.
        android.content.Intent paper = shadowOf(a).getNextStartedActivity();
        for (Class<?> type : new Class<?>[] {RealQuestionActivity.class, RealQuestion1Activity.class}) {
            android.app.Activity exam = Robolectric.buildActivity((Class<? extends android.app.Activity>) type, new android.content.Intent(paper).setClass(a, type)).setup().get();
            waitFor(() -> exam.findViewById(R.id.btnCollect) != null);
            QuestionModel q = exam instanceof RealQuestionActivity ? ((RealQuestionActivity) exam).getQuestionList().get(0) : ((RealQuestion1Activity) exam).getQuestionList().get(0);
            // The base URL is broken only after the screen has loaded, so only the collect request
            // fails.
            com.common.lib.core.data.ServerConfig.BASE_URL = "http://127.0.0.1:1/m/";
            exam.findViewById(R.id.btnCollect).performClick();
            // The question is marked collected at once, before the server answers.
            assertEquals(1, q.getCollectStatus());
            // When the request fails, the mark is set back to 0.
            waitFor(() -> q.getCollectStatus() == 0);
            // Putting the backend URL back lets the next exam class load its questions.
            com.common.lib.core.data.ServerConfig.BASE_URL = backend.baseUrl();
        }
    }

    @Test
    public void nonVipPastTheFreeLimitIsOfferedVipInsteadOfThePaper() throws Exception {
        signIn("realexam2");
        RealListActivity a = list(201);
        // A free count of 30 is set after list() has reset it to 0, and it must put this non-VIP
        // user past the free limit.
        PracticeActivity.Companion.setFreeCount(30);
        try {
            ((RecyclerView) a.findViewById(R.id.recy)).getChildAt(0).findViewById(R.id.tv_click).performClick();
            ShadowLooper.idleMainLooper();
            // No activity starts; a showing dialog takes the paper's place.
            assertNull(shadowOf(a).getNextStartedActivity());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // The reset in finally keeps the high count from gating later tests even when an
            // assertion fails.
            PracticeActivity.Companion.setFreeCount(0);
        }
    }
}
