/*
 * Tests of the shared MineFragment attached to a plain FragmentActivity. mineTab() builds the host
 * and attaches the fragment, and must run before name, tapRow or started, which read that host.
 * Rows of the tab's list are found by the start of their text and tapped after the click-guard
 * pause; the intent each tap starts is then read from the host. The login-gate test walks the
 * index and password screens, handing the result back by hand.
 */
package com.melderen.ieqt.kaoshi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.activity.PrivacyActivity;
import com.melderen.ieqt.kaoshi.activity.UserInfoCollectActivity;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import lib.base.app.core.user.UserUtils;
import lib.base.app.core.user.ui.MineFragment;

public class MineTabTest extends LoginTestBase {

    /**
     * Set by mineTab and reused by the helpers below within one test.
     */
    ActivityController<FragmentActivity> host;

    MineFragment mineTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        MineFragment f = new MineFragment();
        // commitNow attaches the fragment at once; idling afterwards lets the work it posted run.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ShadowLooper.idleMainLooper();
        return f;
    }

    String name() {
        // tvPersonal shows the signed-in name, or the login prompt when signed out.
        return ((TextView) host.get().findViewById(R.id.tvPersonal)).getText().toString();
    }

    void tapRow(String label) {
        RecyclerView list = host.get().findViewById(R.id.recycler_mine);
        // measure(0, 0) is UNSPECIFIED in both directions, and layout then gives the list 1000 by
        // 3000 px. Only the rows bound within that area become children and can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches on the start of a row's joined text, since text() also includes the row's
            // other words.
            if (text(list.getChildAt(i)).startsWith(label)) {
                pause();
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Fails when no laid-out row starts with the label.
        throw new AssertionError("no row " + label);
    }

    Intent started() {
        // Reads the host's last start and removes it from the queue.
        return shadowOf(host.get()).getNextStartedActivity();
    }

    @Test
    public void showsTheUserAndItsRowsOpenTheirPages() throws Exception {
        signIn("mine-user");
        mineTab();
        assertEquals("mine-user", name());
        tapRow("隐私政策");
        // The privacy page opens with type 0 and the agreement with type 1, as in PolicyPagesTest.
        assertEquals(0, started().getIntExtra("type", -1));
        tapRow("用户协议");
        assertEquals(1, started().getIntExtra("type", -1));
        tapRow("个人信息收集清单");
        assertEquals(UserInfoCollectActivity.class.getName(), started().getComponent().getClassName());
        tapRow("退出登录");
        // Logging out from the tab also resets the name to the login prompt.
        assertFalse(UserUtils.getInstance().isLogin());
        assertEquals("登录/注册", name());
    }

    @Test
    public void theLoginGateReturnsToTheScreenThatAsked() throws Exception {
        // No user is signed in, so tapping the name opens the login gate.
        mineTab();
        host.get().findViewById(R.id.tvPersonal).performClick();
        Intent gate = started();
        assertEquals(LoginIndexActivity.class.getName(), gate.getComponent().getClassName());
        LoginIndexActivity index = (LoginIndexActivity) openNext(host.get(), gate);

        tap(index, R.id.login_password);
        Intent sub = shadowOf(index).getNextStartedActivity();
        // The password screen that the index screen started.
        LoginPasswordActivity login = (LoginPasswordActivity) openNext(index, sub);
        type(login, R.id.login_account, "gate-back");
        type(login, R.id.login_password, "abc123");
        tap(login, R.id.login_policy);
        // Registers a new account, which also signs it in and finishes the screen.
        tap(login, R.id.login_turn_register);
        waitFor(login::isFinishing);
        // Robolectric does not hand a finished screen's result to its caller by itself, so it is
        // delivered here; the index screen then finishes.
        shadowOf(index).receiveResult(sub, shadowOf(login).getResultCode(), null);
        assertTrue(index.isFinishing());

        // Pausing and resuming the host makes the tab show the user who just signed in.
        host.pause().resume();
        assertEquals("gate-back", name());
    }
}
