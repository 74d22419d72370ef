/*
 * Base class for Robolectric tests that talk to a real HTTP Backend. Its @Before starts the
 * Backend the first time, keeps it in the static field for later tests, and points
 * ServerConfig.BASE_URL at it. signIn registers an account straight over OkHttp and stores it
 * through UserUtils, and waitFor drives the paused main looper while requests answer on other
 * threads.
 */
package com.melderen.ieqt.kaoshi;

import static org.junit.Assert.assertTrue;

import com.common.lib.core.data.ServerConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import backend.Backend;

import com.common.module.core.utils.CryptoUtils;
import com.google.gson.Gson;
import com.melderen.ieqt.kaoshi.loginAndVip.model.ApiModel;
import com.melderen.ieqt.kaoshi.loginAndVip.model.User;

import lib.base.app.core.user.UserUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Tests of the app's jobs run against the backend stand-in, started once on a free local port. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class WithBackend {
    protected static Backend backend;

    @Before
    public void pointAppAtBackend() throws Exception {
        // A Backend already set, by an earlier test or by StartApp, is reused rather than started
        // again.
        if (backend == null) {
            backend = Backend.start(0);
        }
        // Set again before every test, since a test may point BASE_URL elsewhere
        // (NewsAndServicesTest does) and would otherwise leave it that way for the next test.
        ServerConfig.BASE_URL = backend.baseUrl();
        // the app's tap guard (ClickUtils.isFastClick) reads the real clock: let an earlier test's tap fall out of it
        Thread.sleep(500);
    }

    /**
     * Registers a new account on the backend with the password "secret" as the app sends it, and keeps it as the
     * signed-in user, for tests of jobs behind the login gate (the login job's own tests go through its screens).
     */
    protected static User signIn(String username) throws Exception {
        FormBody form = new FormBody.Builder().add("username", username).add("pwd", CryptoUtils.encrypt("secret"))
                .add("loginType", "1").add("nickName", username).build();
        // The path is appended directly, so baseUrl must end with '/'.
        Request request = new Request.Builder().url(backend.baseUrl() + "api/doRegisterOnNew").post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            User user = new Gson().fromJson(response.body().string(), ApiModel.class).getObj();
            // Saved as the signed-in user, which the content screens' login gate checks.
            UserUtils.getInstance().saveUser(user);
            return user;
        }
    }

    /** Runs the main looper while requests answer on background threads, until done holds (10 s at most). */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s limit; done is checked before each round, so a
        // condition that already holds returns at once.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Checked once more after the loop, so the test fails with "timed out" only if done never
        // held.
        assertTrue("timed out", done.getAsBoolean());
    }
}
