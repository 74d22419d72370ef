/*
 * Checks MainActivity's submit of stored done questions and its news detail entry, signed in and
 * out, and that the subject pick survives a restart. The done list is seeded as JSON straight into
 * the shared-preferences file the test opens, before the activity is built. home() waits for the
 * "中学 0/12" progress text, so every test starts from a loaded count.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.WithBackend;
import com.melderen.ieqt.kaoshi.activity.MainActivity;
import com.melderen.ieqt.kaoshi.activity.NewsDetailActivity;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity;

import common.lib.core.core.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainTabsTest extends WithBackend {
    /**
     * One done question in the stored JSON form; submitting it raises the progress from 0/12 to
     * 1/12.
     */
    private static final String DONE = "[{\"teacherCertificationId\":13,\"resultStatus\":1}]";

    private static MainActivity home() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> text(root(activity)).contains("中学 0/12"));
        return activity;
    }

    private static void openNewsTab(MainActivity activity) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        until(() -> withText(root(activity), "教师资格考试笔试成绩查询说明") != null);
    }

    @Test
    public void submitUploadsTheDoneQuestionsClearsThemAndTheDoneCountRises() throws Exception {
        signIn("start-submit");
        // The list is written under the preferences name and key that the submit reads, so home()
        // finds it already there.
        SpUtils sp = new SpUtils(RuntimeEnvironment.getApplication(), "sp_name_constant");
        sp.put("done_question_list", DONE);
        MainActivity activity = home();
        withText(root(activity), "立即提交").performClick();
        // Success requires both the emptied stored list and the raised count in the same poll.
        until(() -> sp.getString("done_question_list", "?").isEmpty() && text(root(activity)).contains("中学 1/12"));
    }

    @Test
    public void newsItemOpensItsDetail() throws Exception {
        signIn("start-news");
        MainActivity activity = home();
        openNewsTab(activity);
        tapRow(withText(root(activity), "教师资格考试笔试成绩查询说明"));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The news id travels as a string extra.
        assertEquals("2", detail.getStringExtra("params_id"));
    }

    @Test
    public void submitAndNewsDetailAskForLoginFirst() throws Exception {
        SpUtils sp = new SpUtils(RuntimeEnvironment.getApplication(), "sp_name_constant");
        sp.put("done_question_list", DONE);
        MainActivity activity = home();
        withText(root(activity), "立即提交").performClick();
        // Signed out, the tap only starts login, and the stored list stays exactly as seeded.
        assertEquals(LoginIndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DONE, sp.getString("done_question_list", ""));

        openNewsTab(activity);
        Thread.sleep(600); // taps closer than 500 ms apart are dropped
        tapRow(withText(root(activity), "教师资格考试笔试成绩查询说明"));
        assertEquals(LoginIndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subjectPickChangesTheResourcesAndIsKeptOverARestart() throws Exception {
        MainActivity activity = home();
        until(() -> text(root(activity)).contains("中学《教育知识与能力》主观题答题模板"));
        // Tapping the subject label opens the popup that the next line waits for.
        withText(root(activity), "综合素质（中学）").performClick();
        until(() -> withText(popup(), "综合素质（小学）") != null);
        tapRow(withText(popup(), "综合素质（小学）"));
        until(() -> text(root(activity)).contains("小学《综合素质》考点精讲资料包"));
        assertFalse(text(root(activity)).contains("中学《教育知识与能力》主观题答题模板"));

        MainActivity restarted = home();
        // The restarted activity shows the saved subject and loads that subject's resources.
        until(() -> text(root(restarted)).contains("综合素质（小学）") && text(root(restarted)).contains("小学《综合素质》考点精讲资料包"));
    }
}
