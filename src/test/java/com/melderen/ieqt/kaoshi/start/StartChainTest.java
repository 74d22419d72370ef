/*
 * Runs the app's start chain end to end against the backend from WithBackend. StartActivity shows
 * a privacy dialog; consent starts LauncherActivity and finishes StartActivity. LauncherActivity
 * then starts MainActivity, whose tabs show server data. Robolectric only records each started
 * intent, so every next screen is built by hand from that intent. Each step waits with
 * Screens.until, because dialogs and started screens appear only after looper delays or backend
 * replies.
 */
package com.melderen.ieqt.kaoshi.start;

import static com.melderen.ieqt.kaoshi.start.Screens.root;
import static com.melderen.ieqt.kaoshi.start.Screens.text;
import static com.melderen.ieqt.kaoshi.start.Screens.until;
import static com.melderen.ieqt.kaoshi.start.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.WithBackend;
import com.melderen.ieqt.kaoshi.activity.LauncherActivity;
import com.melderen.ieqt.kaoshi.activity.MainActivity;
import com.melderen.ieqt.kaoshi.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartChainTest extends WithBackend {

    /**
     * The latest dialog is global to the test, not tied to one activity. That is why the second
     * test resets it before each StartActivity.
     */
    private static Dialog privacyDialog() throws InterruptedException {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // Peeking keeps the intent queued while waiting; the call below then removes it. A second
        // call would return the next intent, not this one.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void consentLeadsThroughTheLauncherToTheFourTabsWithServerData() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        withText(privacyDialog().getWindow().getDecorView(), "同意").performClick();
        Intent launcher = next(start);
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(start.isFinishing());

        Activity launcherActivity = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        Intent main = next(launcherActivity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // home: the stage's cert types with done counts and its resource list
        until(() -> text(root(activity)).contains("中学 0/12") && text(root(activity)).contains("中学《教育知识与能力》主观题答题模板"));
        ViewPager pager = activity.findViewById(R.id.pager);
        String[] shown = {"2023年下半年教师资格考试《综合素质》（小学）真题", "教师资格考试笔试成绩查询说明", "登录/注册"};
        // Tabs 1 to 3 map to shown[0] to shown[2]; for example, tab 3 waits for the login text.
        // Passing false switches pages without animation.
        for (int tab = 1; tab < 4; tab++) {
            pager.setCurrentItem(tab, false);
            // Copied into a local variable so the lambda can capture it.
            String wanted = shown[tab - 1];
            until(() -> text(root(activity)).contains(wanted));
        }
    }

    @Test
    public void declineClosesTheAppAndConsentIsAskedOnlyUntilGiven() throws Exception {
        // Drops any dialog left by an earlier test, so privacyDialog cannot return a stale one.
        ShadowDialog.reset();
        StartActivity declined = Robolectric.buildActivity(StartActivity.class).setup().get();
        withText(privacyDialog().getWindow().getDecorView(), "不同意").performClick();
        assertTrue(declined.isFinishing());
        // Declining finishes the screen and starts nothing.
        assertNull(shadowOf(declined).getNextStartedActivity());

        ShadowDialog.reset();
        StartActivity agreed = Robolectric.buildActivity(StartActivity.class).setup().get();
        withText(privacyDialog().getWindow().getDecorView(), "同意").performClick();
        // Consuming the launcher intent shows the consent took effect; the third start depends on
        // it.
        next(agreed);

        ShadowDialog.reset();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With consent already given, the launcher starts directly. Because the dialog record was
        // reset, the null on the next line means no dialog was built at all.
        assertEquals(LauncherActivity.class.getName(), next(again).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
