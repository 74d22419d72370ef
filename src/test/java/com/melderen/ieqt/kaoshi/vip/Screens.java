/*
 * Base class for the vip-area tests. It keeps every ActivityController a test opens and tears them
 * all down after the test. It reads the text shown by view trees and by the latest dialog, and
 * lays out a list so a row can be reached. It also sends plain OkHttp requests to the test
 * backend, so tests can check server state directly. Subclasses must open screens through open for
 * the teardown to reach them.
 */
package com.melderen.ieqt.kaoshi.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melderen.ieqt.kaoshi.WithBackend;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Opens the area's screens, reads what they show and asks the backend what it holds. */
abstract class Screens extends WithBackend {
    /**
     * JUnit 4 makes a new instance for each test, so this list starts empty every time.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Screens stay subscribed to the app's events until destroyed, so each test closes its own. */
    @After
    public void closeScreens() {
        // Goes down the lifecycle in order from the resumed state that setup left.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume. The intent may be null, as several tests pass.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** All text a view shows. */
    static String text(View v) {
        StringBuilder b = new StringBuilder();
        // isShown needs the view and all its ancestors visible, so hidden subtrees are still
        // walked but add no text.
        if (v instanceof TextView && v.isShown()) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when there is no dialog or it has been dismissed, so a contains
        // check simply keeps polling.
        return d == null || !d.isShowing() ? "" : text(d.getWindow().getDecorView());
    }

    /** The row at a position, once the list is laid out on a phone-sized screen. */
    static View row(RecyclerView list, int position) {
        // A 5000-pixel exact height lays out every row of these short lists. A position that is
        // not laid out has no holder, and itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String call(String url, String... form) throws Exception {
        // Relative paths are appended to the backend base URL; full URLs, such as picture or order
        // links, are used as given.
        Request.Builder r = new Request.Builder().url(url.startsWith("http") ? url : backend.baseUrl() + url);
        // Form arguments come in name, value pairs and turn the request into a POST; with none, it
        // is a GET. An odd count runs past the end of the array.
        if (form.length > 0) {
            FormBody.Builder f = new FormBody.Builder();
            for (int i = 0; i < form.length; i += 2) f.add(form[i], form[i + 1]);
            r.post(f.build());
        }
        // try-with-resources closes the response once its body has been read into a string.
        try (Response response = new OkHttpClient().newCall(r.build()).execute()) {
            return response.body().string();
        }
    }
}
