/*
 * Starts these screens directly with Robolectric and works them the way a user would, running the
 * paused main looper by hand around each step. Small helpers gather the visible text under a view,
 * tap with queued work run before and after, read the newest dialog, and take an intent off the
 * started-activity queue. writeNote runs the note editor on its own and returns its result, which
 * the note list then receives as an activity result. The tests cover the launcher, adding, editing
 * and deleting notes stored in LitePal, the article and story lists, the translation limit, the
 * settings links, and click listeners being cleared when the tab views are destroyed.
 */
package com.melderen.ieqt.kaoshi.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.WithBackend;
import com.melderen.ieqt.kaoshi.activity.FeedbackCenterActivity;
import com.melderen.ieqt.kaoshi.activity.PrivacyActivity;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.solnero.welrla.test.activity.ArticleDetailActivity;
import com.solnero.welrla.test.activity.LauncherActivity;
import com.solnero.welrla.test.activity.MainActivity;
import com.solnero.welrla.test.activity.MyNoteActivity;
import com.solnero.welrla.test.activity.NodeActivity;
import com.solnero.welrla.test.entity.NodeModel;

import common.base.app.core.config.AppConfig;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The other version's screens (com.solnero.welrla.test), started directly and used as a user uses them. */
public class SolneroScreensTest extends WithBackend {

    /** Lets posted work, layout and delayed posts run, then gives the visible text under root. */
    private static String text(View root) {
        // Advancing the paused looper by 600 ms runs posts delayed up to that long; anything
        // delayed longer is still pending when the text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    /**
     * Walks the tree depth first, parent before children, and adds the text of every TextView,
     * including buttons and edit fields. Each text ends with a newline, so the text of two
     * neighbouring views is kept apart in the result.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A tap as the user makes it: earlier work done first, and the work the tap posts done after. */
    private static void click(View view) {
        // Idling first lets earlier posts such as adapter binding finish, so the click acts on a
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        // The second idle runs whatever the click posted, such as starting an activity or showing
        // a dialog, before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogText() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog gives an empty string, so a contains check simply fails instead of throwing.
        return dialog == null ? "" : text(dialog.getWindow().getDecorView());
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so two calls in a row return
        // two different starts, and a start that was never read stays queued for the next call.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the note editor from intent, writes content and saves; returns what the editor hands back. */
    private static Intent writeNote(Intent intent, String content) {
        // The editor is built from the intent the list sent, so the same code path serves both
        // adding and editing.
        NodeActivity editor = Robolectric.buildActivity(NodeActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_content)).setText(content);
        // This view is the save action; the assertion after it fails if the save was refused and
        // no OK result was set.
        editor.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent();
    }

    @Test
    public void launcherReadsTheAdConfigAndOpensTheTabs() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Each poll moves the looper clock 100 ms, so the launcher's delayed step can fire while
        // the test waits.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Peeking leaves the intent in the queue for next() on the following line.
            return shadowOf(launcher).peekNextStartedActivity() != null;
        });
        assertEquals(MainActivity.class.getName(), next(launcher).getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(4, ((QMUITabSegment) main.findViewById(R.id.tabSegment)).getTabCount());
    }

    @Test
    public void notesAreAddedEditedAndDeleted() {
        MyNoteActivity notes = Robolectric.buildActivity(MyNoteActivity.class).setup().get();
        View screen = notes.getWindow().getDecorView();
        notes.findViewById(R.id.top_bar_right_image).performClick();
        Intent add = next(notes);
        // The editor's result is handed back to the list as onActivityResult, the way Android
        // returns it, so the list updates itself from the returned intent.
        shadowOf(notes).receiveResult(add, Activity.RESULT_OK, writeNote(add, "周五交论文"));
        assertTrue(text(screen).contains("周五交论文"));

        RecyclerView list = notes.findViewById(R.id.list);
        // Tapping a row opens the editor for that note, and the intent it sends is used for the
        // edit.
        list.getChildAt(0).performClick();
        Intent edit = next(notes);
        shadowOf(notes).receiveResult(edit, Activity.RESULT_OK, writeNote(edit, "周四交论文"));
        assertTrue(text(screen).contains("周四交论文"));
        assertFalse(text(screen).contains("周五交论文"));
        assertEquals("周四交论文", LitePal.findAll(NodeModel.class).get(0).getContent());
        // Exactly one record with the new text shows that the edit replaced the note rather than
        // adding a second one.
        assertEquals(1, LitePal.findAll(NodeModel.class).size());

        // A long press asks before deleting, and the confirm label in that dialog is then tapped.
        list.getChildAt(0).performLongClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertFalse(text(screen).contains("周四交论文"));
        assertEquals(0, LitePal.findAll(NodeModel.class).size());
    }

    @Test
    public void emptyNoteIsNotSaved() {
        // Built with no intent, the editor starts empty, so saving right away is refused.
        NodeActivity editor = Robolectric.buildActivity(NodeActivity.class).setup().get();
        editor.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(dialogText().contains("请输入内容"));
        // The refused save keeps the editor open and writes nothing to the database.
        assertFalse(editor.isFinishing());
        assertEquals(0, LitePal.findAll(NodeModel.class).size());
    }

    /**
     * Clicks every TextView in the tree whose text equals label, not only the first one, since the
     * walk goes on through the siblings after a match.
     */
    private static void clickText(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }

    @Test
    public void articlesAndStoriesOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The text is thrown away; the call is made for its idle, which lays out the lists so
        // getChildAt(0) below has a row.
        text(main.getWindow().getDecorView());
        click(((RecyclerView) main.findViewById(R.id.list1)).getChildAt(0));
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, next(main)).setup().get();
        String shown = text(article.getWindow().getDecorView());
        assertTrue(shown.contains("暑假已经过去了一大半"));

        click(((RecyclerView) main.findViewById(R.id.list)).getChildAt(0));
        ArticleDetailActivity story = Robolectric.buildActivity(ArticleDetailActivity.class, next(main)).setup().get();
        shown = text(story.getWindow().getDecorView());
        assertTrue(shown.contains("宋国有个农夫"));
    }

    @Test
    public void translationIsRefusedAfterTheFourthUse() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText input = main.findViewById(R.id.et_translate);
        View translate = main.findViewById(R.id.btn_translate);
        // With no text the tap only shows the input tip, and the four taps that follow show it is
        // not counted as a use.
        click(translate);
        assertTrue(dialogText().contains("请输入翻译文本"));
        input.setText("你好");
        // Four translations with text go through, and the fifth tap is the one refused.
        for (int i = 0; i < 4; i++) {
            click(translate);
            assertFalse(dialogText().contains("免费翻译次数已用完"));
        }
        click(translate);
        assertTrue(dialogText().contains("免费翻译次数已用完"));
    }

    @Test
    public void settingsOpenPolicyFeedbackBehindLoginAndFlipPersonalisedAds() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.layoutPrivacy));
        Intent privacy = next(main);
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        // The same PrivacyActivity serves both links and tells them apart by the type extra: 0
        // from the privacy row and 1 from the policy row.
        assertEquals(0, privacy.getIntExtra("type", -1));
        click(main.findViewById(R.id.policy));
        assertEquals(1, next(main).getIntExtra("type", -1));

        click(main.findViewById(R.id.feedback));
        // While signed out, the feedback row starts some other screen instead of the feedback
        // center.
        assertNotEquals(FeedbackCenterActivity.class.getName(), next(main).getComponent().getClassName());
        signIn("solnero_feedback");
        click(main.findViewById(R.id.feedback));
        assertEquals(FeedbackCenterActivity.class.getName(), next(main).getComponent().getClassName());

        // The flag is compared with its own earlier value, so the test holds whichever way the
        // setting began.
        boolean before = AppConfig.isPersonalRecommendOn();
        click(main.findViewById(R.id.qib_user_notice));
        assertEquals(!before, AppConfig.isPersonalRecommendOn());
    }

    @Test
    public void tabsLetGoOfTheirButtonsOnceTheirViewsAreDestroyed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The buttons are kept before the fragments are detached, because afterwards they are no
        // longer in the window.
        View notebook = main.findViewById(R.id.notebook);
        View feedback = main.findViewById(R.id.feedback);
        androidx.fragment.app.FragmentTransaction detach = main.getSupportFragmentManager().beginTransaction();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) detach.detach(f);
        // commitNow detaches the fragments at once, which destroys their views before the checks
        // below.
        detach.commitNow();
        assertFalse(notebook.hasOnClickListeners());
        assertFalse(feedback.hasOnClickListeners());
    }
}
