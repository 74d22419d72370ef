/*
 * Helpers the start-area tests use to wait and to read a screen. until advances the Robolectric
 * main looper in 100 ms steps while real time passes, so looper delays fire and background replies
 * can arrive. root and popup measure and lay out a view tree at a 1080-pixel phone width, so rows
 * exist and text can be read. text, withText and tapRow then walk that laid-out tree to collect
 * text, find a view by its exact text, and click the list row that holds it.
 */
package com.melderen.ieqt.kaoshi.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the start-area tests read off a screen and how they wait: lays the screen out as a phone does. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper with its clock (splash and launcher delays) while requests answer, until done holds. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms sleep plus 100 ms of looper clock, so about 10 s of wall
        // time and 20 s of looper time. The condition is checked once more by the assertion, so a
        // late success still passes.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Sleeping first lets network threads post their replies. Moving the clock then runs
            // those replies and any delayed tasks that are due.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static View root(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact specs match the 1080×1920 layout below. Without a layout pass, a RecyclerView
        // creates no rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The content of the last drop-down shown, laid out with all its rows. */
    static View popup() {
        View view = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // An UNSPECIFIED height lets the list measure to its full height, so the layout that
        // follows places every row.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    /** The shown text of a view tree, one line per TextView. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        // Anything that is not VISIBLE, whether INVISIBLE or GONE, adds nothing, and neither do
        // its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // The instanceof test in the condition ends the loop at once for leaf views. Children are
        // read depth first, in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    public static View withText(View view, String text) {
        // contentEquals compares the plain characters, so spans in the shown text don't matter.
        // Visibility is not checked, and the first match in depth-first order is returned, or null
        // if none matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the list row that shows the view. */
    static void tapRow(View view) {
        // Climbs until it reaches the direct child of a RecyclerView, which is the row's item
        // view. The view must lie inside a RecyclerView.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
