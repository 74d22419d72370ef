/*
 * Tests of the change-password screen and the user centre against the backend, where signIn gives
 * every user the password "secret". changePassword fills the old password and the new one twice,
 * then taps change. Success shows as the screen finishing, and a refusal as a tip while the screen
 * stays open. A deleted account is checked by trying to log in with it again.
 */
package com.melderen.ieqt.kaoshi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.ChangePasswordActivity;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginPasswordActivity;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.UserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import lib.base.app.core.user.UserUtils;

/** Change password and the user centre (VIP state, delete account); signIn gives the password "secret". */
public class AccountTest extends LoginTestBase {

    /**
     * The old password goes into login_password and the new one into both confirm fields; tap
     * waits out the click guard first.
     */
    static ChangePasswordActivity changePassword(String old, String next) {
        ChangePasswordActivity a = open(ChangePasswordActivity.class);
        type(a, R.id.login_password, old);
        type(a, R.id.login_password1, next);
        type(a, R.id.login_password2, next);
        tap(a, R.id.change);
        return a;
    }

    @Test
    public void changesThePasswordAndLogsInWithTheNewOne() throws Exception {
        signIn("cp-user");
        ChangePasswordActivity a = changePassword("secret", "newpass1");
        // The screen finishes only after the server accepted the change.
        waitFor(a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Logs out, so the next login must succeed with the new password.
        UserUtils.getInstance().logout();
        LoginPasswordActivity login = PasswordLoginTest.passwordLogin("cp-user", "newpass1", R.id.login);
        waitFor(login::isFinishing);
        assertTrue(UserUtils.getInstance().isLogin());
    }

    @Test
    public void aWrongOldPasswordIsRefusedByTheServer() throws Exception {
        signIn("cp-wrong");
        ChangePasswordActivity a = changePassword("notsecret", "newpass1");
        // The server's refusal is shown as a tip, and the screen stays open.
        waitFor(() -> tip().contains("原密码错误"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void userCentreShowsTheAccountNotVipAndDeletesIt() throws Exception {
        signIn("del-user");
        UserActivity a = open(UserActivity.class);
        assertEquals("del-user", ((TextView) a.findViewById(R.id.username)).getText().toString());
        // A newly signed-in user is not VIP.
        assertEquals("未开通会员", ((TextView) a.findViewById(R.id.vipState)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.changePassword).getVisibility());

        tap(a, R.id.delAccount);
        // The confirm dialog is the latest dialog shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches every view whose text contains the word, ignoring case.
        confirm.getWindow().getDecorView().findViewsWithText(found, "注销", View.FIND_VIEWS_WITH_TEXT);
        // The last match is clicked; earlier matches can be the dialog's other texts.
        found.get(found.size() - 1).performClick();
        waitFor(a::isFinishing);
        assertFalse(UserUtils.getInstance().isLogin());

        LoginPasswordActivity again = PasswordLoginTest.passwordLogin("del-user", "secret", R.id.login);
        // The backend no longer knows the deleted account, so login shows a tip and the screen
        // stays open.
        waitFor(() -> tip().contains("账号不存在"));
        assertFalse(again.isFinishing());
    }
}
