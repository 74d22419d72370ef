/*
 * Drives the SMS-code login screen end to end through the shared tap, type and tip helpers of
 * LoginTestBase. The first test reads the sent code from what the app prints to System.out, then
 * checks that a different code is refused and the real one logs in. The second stores a code for
 * one number in the screen's own preferences and checks that it cannot log in a different number.
 * The third checks that replacing the progress dialog does not leave the earlier one open.
 */
package com.melderen.ieqt.kaoshi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.base.app.core.user.UserUtils;

public class SmsLoginTest extends LoginTestBase {

    @Test
    public void logsInWithTheCodeFromTheSmsLogAndRefusesAWrongOne() throws Exception {
        // System.out is swapped for a buffer so the printed SMS line can be read back, and the
        // original stream is kept here so the finally block can put it back.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush is on, so every println reaches the buffer at once and the polling below sees
        // it without waiting for a flush.
        System.setOut(new PrintStream(log, true, "UTF-8"));
        LoginCodeActivity a = open(LoginCodeActivity.class);
        // The matcher is built once on empty input and is reset onto the whole buffer on each
        // poll, so a line printed at any time is found.
        Matcher sent = Pattern.compile("SMS to 13800001111: verification code (\\d+)").matcher("");
        try {
            type(a, R.id.login_mobile, "13800001111");
            tap(a, R.id.login_policy);
            tap(a, R.id.login_code_get);
            // Both must hold: the code has been printed and the on-screen tip says it was sent, so
            // the screen has finished its request before the test types anything.
            waitFor(() -> sent.reset(log.toString()).find() && tip().contains("验证码已发送"));
        } finally {
            // Restoring in finally keeps later tests printing to the real stream even when the
            // wait fails.
            System.setOut(out);
        }
        // group(1) reads the digits from the last find() that returned true inside the wait.
        String code = sent.group(1);

        // The wrong code is chosen so it can never equal the real one: a real 000000 makes the
        // test type 111111, and any other code makes it type 000000.
        type(a, R.id.login_code, code.equals("000000") ? "111111" : "000000");
        tap(a, R.id.login);
        assertEquals("验证码错误", tip());
        assertFalse(UserUtils.getInstance().isLogin());

        type(a, R.id.login_code, code);
        tap(a, R.id.login);
        // Success is seen as the activity finishing, and only after that is the stored user
        // checked.
        waitFor(a::isFinishing);
        assertEquals("13800001111", UserUtils.getInstance().getUser().getUsername());
        assertTrue(UserUtils.getInstance().isLogin());
    }

    @Test
    public void aCodeStaysWithItsNumberWhenACodeForAnotherIsRefused() throws Exception {
        // a code sent to 13800002222 over a minute ago, kept as the screen keeps it
        RuntimeEnvironment.getApplication().getSharedPreferences("LoginCodeW", 0).edit().putString("code", "123456")
                .putString("mobile", "13800002222").putLong("time", System.currentTimeMillis() - 61_000).commit();
        LoginCodeActivity a = open(LoginCodeActivity.class);
        tap(a, R.id.login_policy);
        // The typed number starts with 2, so the get-code request is refused with the format tip
        // rather than sending a new code.
        type(a, R.id.login_mobile, "23800002222");
        tap(a, R.id.login_code_get);
        waitFor(() -> tip().contains("手机号码格式不正确"));

        // The stored code is right for the stored number but not for the typed one, so it must be
        // refused with the wrong-code tip.
        type(a, R.id.login_code, "123456");
        tap(a, R.id.login);
        assertEquals("验证码错误", tip());
        assertFalse(UserUtils.getInstance().isLogin());
    }

    @Test
    public void aReplacedProgressDialogClosesWithTheOneThatReplacedIt() {
        LoginCodeActivity a = open(LoginCodeActivity.class);
        a.replaceProgressDialog("正在获取验证码");
        // The dialog is taken right after the first call, before the second call can replace what
        // getLatestDialog returns.
        Dialog first = ShadowDialog.getLatestDialog();
        a.replaceProgressDialog("正在登录");
        a.dismissProgressDialog();
        // A single dismiss must also close the first dialog, so no earlier progress dialog stays
        // on screen.
        assertFalse(first.isShowing());
    }
}
