/*
 * Drives the question screens through Robolectric as a signed-in user who is not VIP. Each test
 * opens an activity from an explicit intent, waits until the first question is laid out, and then
 * taps options and buttons through the helpers. It checks the views, the activity's own question
 * list, and the private collections of the inherited backend object, which are read by reflection.
 * Every helper that reads the list forces a measure and layout pass first, and every click is
 * followed by idling the main looper so posted work runs before the next assertion.
 * PracticeActivity's companion counters are static and outlive a test, so tests that depend on the
 * free-question limit set them first.
 */
package com.melderen.ieqt.kaoshi.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.WithBackend;
import com.melderen.ieqt.kaoshi.activity.PracticeActivity;
import com.melderen.ieqt.kaoshi.activity.QuestionActivity;
import com.melderen.ieqt.kaoshi.activity.QuestionFolderActivity;
import com.melderen.ieqt.kaoshi.activity.QuestionResultActivity;
import com.melderen.ieqt.kaoshi.entity.QuestionModel;
import com.melderen.ieqt.kaoshi.loginAndVip.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Question practice as a registered user who is not VIP uses it, against the backend stand-in. */
public class QuestionPracticeTest extends WithBackend {
    /** 小学 综合素质: the subject the tests practise. */
    static final int SUBJECT = 201;

    /**
     * setup() takes the activity through create, start and resume, so the returned instance has
     * its views and has begun loading.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static QuestionActivity questions(int mode, int type) throws Exception {
        // The subject is sent twice, as type and as subjectType, with the same value.
        Intent i = new Intent().putExtra("name", "综合素质").putExtra("mode", mode).putExtra("type", type).putExtra("subjectType", type);
        // The intent needs an explicit component, so the class name is set on it before the
        // activity is built from it.
        QuestionActivity a = open(QuestionActivity.class, i.setClassName("com.melderen.ieqt.kaoshi", QuestionActivity.class.getName()));
        // Questions arrive asynchronously, so the activity is only handed back once shown() finds
        // a laid-out question.
        waitFor(() -> shown(a) != null);
        return a;
    }

    /** The one question on screen (the list holds one item at a time). */
    static View shown(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_list);
        // A forced measure and layout at a fixed 1080x1920 gives the list child views to return; a
        // null result means nothing is laid out yet, and callers poll on that.
        rv.measure(1080, 1920);
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildCount() == 0 ? null : rv.getChildAt(0);
    }

    static QuestionModel current(QuestionActivity a) {
        // The $kaoshi suffix is how Kotlin exposes internal members to Java; the result is the
        // question at the activity's current index.
        return a.getDataList$kaoshi().get(a.getCurrentIndex$kaoshi());
    }

    /** Taps the options `letters` of the question on screen, then submits it. */
    static void answer(QuestionActivity a, String letters) {
        RecyclerView options = shown(a).findViewById(R.id.rvOptions);
        // Each letter picks the option row by its offset from 'A', so "AC" clicks rows 0 and 2;
        // the list is laid out again before every click so the row index still reaches a bound
        // child.
        for (char letter : letters.toCharArray()) {
            options.measure(1080, 1920);
            options.layout(0, 0, 1080, 1920);
            options.getChildAt(letter - 'A').performClick();
        }
        View submit = shown(a).findViewById(R.id.btnSubmit);
        // Submit must be enabled once options are chosen; the assertion fails here before any
        // submit is attempted.
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Grading runs on the main looper, so it is flushed before callers read isCorrect or the
        // result views.
        idle();
    }

    static void next(QuestionActivity a) {
        shown(a).findViewById(R.id.btnNext).performClick();
        idle();
    }

    static void idle() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    static String wrong(QuestionModel q) {
        // Returns "B" when the answer is "A" and "A" for any other answer, so a single-letter
        // answer always gets a different letter.
        return q.getAnswer().equals("A") ? "B" : "A";
    }

    /**
     * Reads a private field of the backend object by name and casts it unchecked to the caller's
     * type; a mismatch only fails later, where the value is used.
     */
    @SuppressWarnings("unchecked")
    static <T> T field(String name) throws Exception {
        Field f = backend.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(backend);
    }

    @Test
    public void practiceHomeShowsTheSubjectAndItsEntriesOpenTheirScreens() throws Exception {
        // The nanoTime suffix gives each run its own user name.
        signIn("q_home" + System.nanoTime());
        // The done count is static, so it is zeroed to make the progress read "0/".
        PracticeActivity.Companion.setDoneCount(0);
        Intent i = new Intent().putExtra("id", SUBJECT);
        PracticeActivity p = open(PracticeActivity.class, i.setClassName("com.melderen.ieqt.kaoshi", PracticeActivity.class.getName()));
        // getTiKuType turns non-null once the subject has loaded, which is when the title and
        // progress are filled in.
        waitFor(() -> p.getTiKuType() != null);
        assertEquals("综合素质（小学）", ((TextView) p.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(((TextView) p.findViewById(R.id.tvOrderPracticeProgress)).getText().toString().startsWith("0/"));
        assertEquals(View.VISIBLE, p.findViewById(R.id.viewOpenVip).getVisibility());

        p.findViewById(R.id.ivOrderPractice).performClick();
        // getNextStartedActivity takes intents off Robolectric's queue in order, so each click is
        // checked right after it.
        Intent started = shadowOf(p).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("mode", -1));
        assertEquals(SUBJECT, started.getIntExtra("type", -1));
        p.findViewById(R.id.ivWrongQuestion).performClick();
        assertEquals(QuestionFolderActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderedPracticeGradesAnswersAndStoresThemOnTheServer() throws Exception {
        User user = signIn("q_order" + System.nanoTime());
        PracticeActivity.Companion.setDoneCount(0);
        // Mode 0 is the one the ordered-practice entry starts, as the home test asserts.
        QuestionActivity a = questions(0, SUBJECT);
        // nothing chosen: the submit button refuses
        assertFalse(shown(a).findViewById(R.id.btnSubmit).isEnabled());

        QuestionModel first = current(a);
        // The stored answer string itself is passed, and answer() turns each of its letters into a
        // row.
        answer(a, first.getAnswer());
        assertTrue(first.isCorrect());
        assertEquals(View.VISIBLE, shown(a).findViewById(R.id.llAnswer).getVisibility());
        // A correct answer shows both the explanation block and the result row.
        assertEquals(View.VISIBLE, shown(a).findViewById(R.id.rlResult).getVisibility());

        next(a);
        QuestionModel second = current(a);
        answer(a, wrong(second));
        assertFalse(second.isCorrect());
        // After a wrong answer the result row stays hidden.
        assertEquals(View.GONE, shown(a).findViewById(R.id.rlResult).getVisibility());
        // The free count rose by one for each submitted question, right or wrong, giving 2.
        assertEquals(2, PracticeActivity.Companion.getFreeCount());

        // previous shows the first, answered question again
        shown(a).findViewById(R.id.btnSecond).performClick();
        idle();
        assertEquals(first, current(a));
        // the answer sheet moves to any answered question
        a.findViewById(R.id.topbar_right_sheet_btn).performClick();
        // The answer sheet is a dialog whose list is laid out by hand like the others; row 1 is
        // the second question.
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.rv_sheet);
        sheet.measure(1080, 1920);
        sheet.layout(0, 0, 1080, 1920);
        sheet.getChildAt(1).performClick();
        idle();
        assertEquals(second, current(a));

        // leaving uploads the done questions; the wrong one lands in the wrong book
        a.onBackPressed();
        // The backend is checked only once the activity is finishing after the back press.
        waitFor(a::isFinishing);
        java.util.Map<String, ?> users = field("users");
        Object u = users.get(user.getId());
        // The user record's done map and wrong set are private, so they are read reflectively:
        // done holds both answered questions, and wrong holds only the second one's id.
        Field done = u.getClass().getDeclaredField("done"), wrongs = u.getClass().getDeclaredField("wrong");
        done.setAccessible(true);
        wrongs.setAccessible(true);
        assertEquals(2, ((java.util.Map<?, ?>) done.get(u)).size());
        assertTrue(((java.util.Set<?>) wrongs.get(u)).contains(second.getId()));
    }

    @Test
    public void wrongBookAndFavouritesListTheirQuestions() throws Exception {
        signIn("q_folder" + System.nanoTime());
        PracticeActivity.Companion.setDoneCount(0);
        QuestionActivity a = questions(0, SUBJECT);
        QuestionModel q = current(a);
        answer(a, wrong(q));
        shown(a).findViewById(R.id.btnCollect).performClick();
        // Collecting is confirmed asynchronously, so the test polls the question's status until it
        // reads 1.
        waitFor(() -> q.getCollectStatus() == 1);
        a.onBackPressed();
        waitFor(a::isFinishing);

        // paramType 0 and 1 open the two folders. The first row of each must start
        // QuestionActivity with mode 5 or 6 respectively, and that list's first question must be
        // the one answered wrongly and collected.
        for (int paramType = 0; paramType < 2; paramType++) {
            Intent i = new Intent().putExtra("name", "综合素质").putExtra("type", SUBJECT).putExtra("paramType", paramType);
            QuestionFolderActivity f = open(QuestionFolderActivity.class, i.setClassName("com.melderen.ieqt.kaoshi", QuestionFolderActivity.class.getName()));
            waitFor(() -> shown(f) != null);
            shown(f).performClick();
            Intent started = shadowOf(f).getNextStartedActivity();
            assertEquals(paramType == 0 ? 5 : 6, started.getIntExtra("mode", -1));
            QuestionActivity list = open(QuestionActivity.class, started);
            waitFor(() -> shown(list) != null);
            assertEquals(q.getId(), current(list).getId());
        }
    }

    @Test
    public void randomTestEndsOnTheResultScreen() throws Exception {
        User user = signIn("q_random" + System.nanoTime());
        // The same vip type is written to the backend and to the locally saved user, so the server
        // and the app agree before mode 2 opens.
        backend.setVip(user.getId(), "0");
        user.setVipType("0");
        lib.base.app.core.user.UserUtils.getInstance().saveUser(user);
        QuestionActivity a = questions(2, SUBJECT);
        int total = a.getDataList$kaoshi().size();
        // Every question is answered correctly and then followed by next; next on the last one is
        // what starts the result screen, so the rate is 100%.
        for (int i = 0; i < total; i++) {
            answer(a, current(a).getAnswer());
            next(a);
        }
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionResultActivity.class.getName(), started.getComponent().getClassName());
        QuestionResultActivity r = open(QuestionResultActivity.class, started);
        assertEquals("随机测试完成", ((TextView) r.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("100%", ((TextView) r.findViewById(R.id.tv_percent_correct)).getText().toString());
    }

    @Test
    public void reportedErrorIsStoredOnTheServer() throws Exception {
        signIn("q_report" + System.nanoTime());
        QuestionActivity a = questions(0, SUBJECT);
        // reports is the backend's live list, so its size can be polled after the click.
        List<java.util.Map<String, Object>> reports = field("reports");
        int before = reports.size();
        a.findViewById(R.id.topbar_right_txt_btn).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etInput)).setText("答案有误");
        d.findViewById(R.id.tvPositive).performClick();
        waitFor(() -> reports.size() > before);
        assertEquals("答案有误", reports.get(before).get("feedback"));
        // Both ids are compared as strings because the report map holds its values as Object.
        assertEquals(String.valueOf(current(a).getId()), String.valueOf(reports.get(before).get("teacherCertificationId")));
        waitFor(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));

        // an empty report: the server refuses it and the screen says so (the button's guard reads the real clock)
        Thread.sleep(600);
        a.findViewById(R.id.topbar_right_txt_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        waitFor(() -> "反馈失败：请填写反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        // The refused report adds nothing, so the list is still just one longer than before.
        assertEquals(before + 1, reports.size());
    }

    @Test
    public void subjectWithoutQuestionsSaysSo() throws Exception {
        signIn("q_none" + System.nanoTime());
        // Subject 999 yields no questions, which is the case this test drives.
        Intent i = new Intent().putExtra("name", "无").putExtra("mode", 0).putExtra("type", 999).putExtra("subjectType", 999);
        QuestionActivity a = open(QuestionActivity.class, i.setClassName("com.melderen.ieqt.kaoshi", QuestionActivity.class.getName()));
        waitFor(() -> a.findViewById(R.id.tv_none).getVisibility() == View.VISIBLE);
        assertEquals("暂无题目，请稍后重试", ShadowToast.getTextOfLatestToast());
        // With no question loaded, the list has no child view, so shown() returns null.
        assertEquals(null, shown(a));
    }

    @Test
    public void freeQuestionLimitStopsANonVipUserWithTheVipDialog() throws Exception {
        signIn("q_limit" + System.nanoTime());
        // 29 answered: one more may be answered, then the next question is behind the VIP dialog
        PracticeActivity.Companion.setDoneCount(29);
        QuestionActivity a = questions(0, SUBJECT);
        // This submission is the 30th answered question.
        answer(a, current(a).getAnswer());
        next(a);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertNotNull(vip);
        assertTrue(vip.isShowing());
        assertEquals("非会员用户仅可刷30题，开通会员享更多题目", ((TextView) vip.findViewById(R.id.tvContent)).getText().toString());
        // The dialog holds the user on the first question, so the index stays at 0.
        assertEquals(0, a.getCurrentIndex$kaoshi());
        vip.findViewById(R.id.tvPositive).performClick();
        // The dialog's positive button starts the VIP centre.
        assertEquals("com.melderen.ieqt.kaoshi.loginAndVip.ui.VipCenterActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // the practice home's entries: ordered practice at the limit, random practice for any non-VIP
        Intent i = new Intent().putExtra("id", SUBJECT);
        PracticeActivity p = open(PracticeActivity.class, i.setClassName("com.melderen.ieqt.kaoshi", PracticeActivity.class.getName()));
        waitFor(() -> p.getTiKuType() != null);
        for (int id : new int[] {R.id.ivOrderPractice, R.id.ivRandomPractice, R.id.ivRandomTest}) {
            p.findViewById(id).performClick();
            // Each entry must open its own new dialog that mentions 会员 and must start no activity;
            // dismissing it keeps the next round's latest-dialog check about that round's dialog.
            assertTrue(ShadowDialog.getLatestDialog() != vip && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString().contains("会员"));
            ShadowDialog.getLatestDialog().dismiss();
            assertEquals(null, shadowOf(p).getNextStartedActivity());
        }
    }
}
