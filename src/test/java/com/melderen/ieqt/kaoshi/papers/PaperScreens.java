/*
 * Shared user steps for the paper screens, on top of the backend that WithBackend provides. pick
 * opens a filter's drop-down and taps the row with the given label, textView finds a view by the
 * text it contains, api asks the backend directly so a test can check the server's side, and
 * follow starts the activity the current one asked for. All of them run on the test thread and
 * drive the main looper by hand.
 */
package com.melderen.ieqt.kaoshi.papers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melderen.ieqt.kaoshi.R;
import com.melderen.ieqt.kaoshi.WithBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** What a user does on the paper screens: pick from a drop-down (a PopupWindow), tap a row, follow the screen that opens. */
abstract class PaperScreens extends WithBackend {
    /** Taps the filter view, then the row of the drop-down (a PopupWindow) that reads text. */
    static void pick(Activity a, int filter, String text) {
        a.findViewById(filter).performClick();
        // Idling lets the drop-down open and lay out its list before the list is read.
        ShadowLooper.idleMainLooper();
        // The drop-down is the latest PopupWindow the application shows, so pick must be called
        // right after the filter tap and before any other popup appears.
        RecyclerView rv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerview);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Only rows on screen exist as views, so each position is scrolled to and laid out
            // before it is looked up; a position that is still not laid out gives null and is
            // skipped.
            rv.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View row = rv.getLayoutManager().findViewByPosition(i);
            if (row != null && text.contentEquals(((TextView) row.findViewById(R.id.itemName)).getText())) {
                row.performClick();
                return;
            }
        }
        // Running out of rows fails the test and names the label that was missing.
        throw new AssertionError("no row " + text);
    }

    /** The first view under root whose text contains text, or null. */
    static TextView textView(View root, String text) {
        // Matches on contains, not equality, and searches depth first, parent before children, so
        // the first match in that order is returned.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = textView(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The backend's answer to a form post to path (relative to the base URL), as the app would send it. */
    static String api(String path, String... kv) {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        // The arguments are read as name and value pairs: ("userId", u, "paperId", "7") gives two
        // form fields, and an odd count throws on the last name.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        okhttp3.Request req = new okhttp3.Request.Builder().url(backend.baseUrl() + path).post(form.build()).build();
        // The call blocks until the server answers, and try-with-resources closes the response
        // after its body has been read as text.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(req).execute()) {
            return r.body().string();
        } catch (java.io.IOException e) {
            // The IOException is rethrown unchecked so that lambdas passed to waitFor can call
            // api.
            throw new RuntimeException(e);
        }
    }

    /** Starts the activity that from just started, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the intent in the message when nothing was started or a different activity
        // was; reading the intent also takes it off the queue.
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) throw new AssertionError("started " + next);
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
