/*
 * Helpers for the Robolectric content tests. Screens are opened through controllers kept in one
 * static list, and the @After hook pauses, stops and destroys every one of them. A test usually
 * calls a screen's start method with host(); next(cls) then reads the intent the app started and
 * opens it as a real screen. shown() flattens the visible texts of a view tree into one '|'-joined
 * string, which the tests match against. page() and tip() read what a web view or the latest
 * dialog holds.
 */
package com.melderen.ieqt.kaoshi.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.melderen.ieqt.kaoshi.WithBackend;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** What the content tests share: the screen the app starts next, the texts a view shows, a web view's page. */
abstract class Screens extends WithBackend {
    /** A plain screen to start others from, as a user's current screen. */
    static Activity host() {
        // Opened through open so that the host is also closed after the test.
        return open(Robolectric.buildActivity(Activity.class));
    }

    /**
     * Static, so the static helpers can record into it. It fills during one test and is emptied by
     * closeScreens after that test.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The controller is recorded before setup, which drives the screen through create, start and
     * resume and makes it visible.
     */
    static <T extends Activity> T open(ActivityController<T> screen) {
        opened.add(screen);
        return screen.setup().get();
    }

    /** Closes the screens a test opened, so that they leave the app's event bus. */
    @After
    public void closeScreens() {
        // The calls go in lifecycle order from the resumed state that setup left each screen in.
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
        // Emptied so the next test does not try to destroy these screens a second time.
        opened.clear();
    }

    /** Opens the screen the app asked to start last, as Android would, and checks it is of the given class. */
    static <T extends Activity> T next(Class<T> cls) {
        // Built with the started intent, so its extras reach the screen as they would through
        // Android.
        return open(Robolectric.buildActivity(cls, started(cls)));
    }

    /** The screen the app asked to start last, checked to be of the given class. */
    static Intent started(Class<?> cls) {
        // Runs the posted main-looper work first, so a start that a handler posted has reached the
        // application. Robolectric's getNextStartedActivity removes the intent it returns, so each
        // start can be read only once. A second read gets null and fails on getComponent.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Compares class names only. An intent without an explicit component fails here with a
        // NullPointerException.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The texts shown under v, each followed by '|'. */
    static String shown(View v) {
        if (v instanceof RecyclerView) {
            // A RecyclerView binds item views only once it is laid out. It is measured exactly
            // 1080 wide and at most 5000 tall, so items below 5000 px are never bound and their
            // texts are missing. The recursion below also lays out lists nested inside items.
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, 1080, v.getMeasuredHeight());
        }
        StringBuilder s = new StringBuilder();
        // Checked after the layout step. A view that is INVISIBLE or GONE yields "" for itself and
        // its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Buttons and EditTexts are TextViews too. A title "A" followed by a button "B" gives
        // "A|B|".
        if (v instanceof TextView) s.append(((TextView) v).getText()).append('|');
        // Children are visited in index order, so the text comes out in the order the layout holds
        // them.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(shown(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** The item view of the list shown at position, laid out. */
    static View item(RecyclerView list, int position) {
        // Called for its layout side effect, which creates the view holders. A position that did
        // not get bound returns a null holder, and reading itemView then throws.
        shown(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page a web view was given last: its HTML, or else its URL. */
    static String page(WebView w) {
        ShadowWebView.LoadData d = shadowOf(w).getLastLoadData();
        if (d == null) return String.valueOf(shadowOf(w).getLastLoadedUrl());
        // Base64 data is decoded into bytes and read with the platform default charset. Any other
        // encoding is returned as given.
        return "base64".equals(d.encoding) ? new String(Base64.decode(d.data, Base64.DEFAULT)) : d.data;
    }

    /** The texts of the dialog shown last (a tip, a progress dialog). */
    static String tip() {
        // Idles first so that a dialog shown by a posted message exists. With no dialog at all,
        // getLatestDialog is null and this throws.
        ShadowLooper.idleMainLooper();
        return shown(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
