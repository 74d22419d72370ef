/*
 * Tests of the password login screen: registering, logging out, logging in with a right or wrong
 * password, and the agreement gate in front of every sign-in button. passwordLogin opens a fresh
 * screen, fills the account and password, accepts the agreement and taps the chosen button; tests
 * then wait for the screen to finish or for a tip.
 */
package com.melderen.ieqt.kaoshi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginPasswordActivity;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.UserActivity;

import org.junit.Test;

import lib.base.app.core.user.UserUtils;

public class PasswordLoginTest extends LoginTestBase {

    /**
     * The button decides between logging in (R.id.login) and registering
     * (R.id.login_turn_register).
     */
    static LoginPasswordActivity passwordLogin(String name, String password, int button) {
        LoginPasswordActivity a = open(LoginPasswordActivity.class);
        type(a, R.id.login_account, name);
        type(a, R.id.login_password, password);
        // Accepts the agreement before the action button, since every sign-in is gated on it.
        tap(a, R.id.login_policy);
        tap(a, button);
        return a;
    }

    @Test
    public void registersLogsOutAndLogsInOnlyWithTheRightPassword() throws Exception {
        LoginPasswordActivity reg = passwordLogin("pw-user", "abc123", R.id.login_turn_register);
        waitFor(reg::isFinishing);
        // A successful registration finishes with RESULT_OK and signs the new user in.
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals("pw-user", UserUtils.getInstance().getUser().getUsername());

        UserActivity centre = open(UserActivity.class);
        // Logs out through the user centre.
        tap(centre, R.id.loginOut);
        assertFalse(UserUtils.getInstance().isLogin());

        // The password differs from the registered one by its last character.
        LoginPasswordActivity wrong = passwordLogin("pw-user", "abc124", R.id.login);
        waitFor(() -> tip().contains("密码错误"));
        assertFalse(wrong.isFinishing());
        assertFalse(UserUtils.getInstance().isLogin());

        LoginPasswordActivity right = passwordLogin("pw-user", "abc123", R.id.login);
        waitFor(right::isFinishing);
        assertTrue(UserUtils.getInstance().isLogin());
    }

    @Test
    public void theAgreementGatesEverySignIn() {
        LoginPasswordActivity a = open(LoginPasswordActivity.class);
        type(a, R.id.login_account, "gate-user");
        type(a, R.id.login_password, "abc123");
        // The agreement is never accepted here, so each of the four buttons shows the same tip and
        // nothing signs in.
        for (int button : new int[] {R.id.login, R.id.login_turn_register, R.id.login_wechat, R.id.login_huawei}) {
            tap(a, button);
            assertEquals("请阅读并同意隐私政策和用户协议", tip());
        }
        assertFalse(a.isFinishing());
        assertFalse(UserUtils.getInstance().isLogin());
    }
}
