/*
 * Input and reading helpers for the login tests. tap and pause pass time both in real time and on
 * Robolectric's paused main looper. open and openNext create screens, with openNext taking the
 * intent a screen started. tip and text join the words of a dialog or view tree with spaces.
 */
package com.melderen.ieqt.kaoshi.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melderen.ieqt.kaoshi.WithBackend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Taps, typing and what the login screens show, for the login area's tests. */
abstract class LoginTestBase extends WithBackend {

    /** Taps a view as a user does: after a pause, so the screens' fast-click guards (wall-clock time) let it through. */
    static void tap(Activity a, int id) {
        pause();
        a.findViewById(id).performClick();
    }

    /**
     * Sleeps 510 ms of real time, then advances the main looper's clock by 600 ms so messages
     * delayed within that span run. An interrupt becomes an AssertionError that fails the test.
     */
    static void pause() {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Unlike Screens.open, the controller is not recorded, so these screens are not destroyed
     * after the test.
     */
    static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** Starts the activity that a screen started last, as the system would. */
    static Activity openNext(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a start can be opened only
        // once.
        return openNext(from, shadowOf(from).getNextStartedActivity());
    }

    static Activity openNext(Activity from, Intent i) {
        return Robolectric.buildActivity(classOf(i), i).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent i) {
        try {
            // The class comes from the intent's explicit component; an intent without one throws a
            // NullPointerException here.
            return (Class<Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The words of the dialog shown last (tips and progress). */
    static String tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog has been shown, so checks like tip().contains(...) keep
        // waitFor polling.
        return d == null ? "" : text(d.getWindow().getDecorView());
    }

    /**
     * A TextView gives only its own text. A group joins its children's texts with spaces and trims
     * the ends, so children "A" and "B" give "A B".
     */
    static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
        }
        return b.toString().trim();
    }
}
