/*
 * Walks the app's screens under Robolectric and saves each one as a text dump and a PNG. start
 * brings up a Backend, sets ServerConfig.BASE_URL to it and may sign a user in through
 * WithBackend. Then, for each started activity, it builds and resumes it, writes it and its
 * ViewPager pages, makes the requested tap, writes and answers a showing dialog, and takes the
 * next started intent. The main looper is paused, so settle has to follow every step that sends a
 * request or posts work, or a screen is written before its data arrives.
 */
package com.melderen.ieqt.kaoshi;

import static com.melderen.ieqt.kaoshi.start.Screens.withText;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import com.common.lib.core.data.ServerConfig;

/**
 * Host shim for the README's start command (Android is the host; Robolectric stands in for it): starts the
 * backend stand-in on a free local port and points the app at it, launches the manifest's launcher activity, or
 * the one named by -Dapp.activity, follows the screens it starts, and writes each screen's visible text and a
 * PNG under target/screens/. Run: mvn test -Dtest=StartApp
 * A named activity may get string extras (-Dapp.extra=key=value,...), and -Dapp.tap=a,b,... taps on screen k the
 * view whose id name or text is the k-th entry, as a user would, before the next screen is followed;
 * -Dapp.user=name signs a new account of that name in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    @Test
    public void start() throws Exception {
        Backend backend = Backend.start(0);
        ServerConfig.BASE_URL = backend.baseUrl();
        if (!System.getProperty("app.user", "").isEmpty()) {
            // screens behind the login gate: a new account of that name, signed in as a test signs in
            WithBackend.backend = backend;
            WithBackend.signIn(System.getProperty("app.user"));
        }
        File out = new File("target/screens");
        out.mkdirs();
        Intent intent = launchIntent();
        // With no -Dapp.tap the split gives one empty entry, so no screen is tapped; -Dapp.tap=,ok
        // taps nothing on screen 1 and taps the view named ok on screen 2.
        String[] taps = System.getProperty("app.tap", "").split(",");
        // The loop stops once a screen starts no activity, or after the eighth screen, which
        // bounds screens that keep starting one another.
        for (int screen = 1; intent != null && screen <= 8; screen++) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            settle();
            String name = screen + "-" + activity.getClass().getSimpleName();
            write(out, name, activity.getWindow().getDecorView(), true);
            ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
            // Page 0 is what was just written; pages 1 to count-1 are switched to without
            // animation and written with suffixes from -tab2 on. For example, three pages give
            // name, name-tab2 and name-tab3, and the pager is left on the last page.
            for (int tab = 1; pager != null && pager.getAdapter() != null && tab < pager.getAdapter().getCount(); tab++) {
                pager.setCurrentItem(tab, false);
                settle();
                write(out, name + "-tab" + (tab + 1), activity.getWindow().getDecorView(), true);
            }
            // the user's tap on this screen, if the command names one: a view's id name or its text
            View tapped = screen > taps.length || taps[screen - 1].isEmpty() ? null : find(activity, taps[screen - 1]);
            if (tapped != null) {
                tapped.performClick();
                settle();
            }
            // getLatestDialog may return a dialog that was already dismissed, so only a showing
            // one is written and answered.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                write(out, name + "-dialog", dialog.getWindow().getDecorView(), false);
                // the user's answer to a dialog (the privacy consent): tap the view with this text
                View answer = withText(dialog.getWindow().getDecorView(), System.getProperty("app.accept", "同意"));
                if (answer != null) {
                    answer.performClick();
                    settle();
                }
            }
            // Takes the next intent recorded as started, or null when none was, which ends the
            // loop.
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        backend.stop();
    }

    private static void settle() throws InterruptedException {
        // Each of the 30 rounds sleeps 100 ms of real time and advances the paused main looper by
        // 100 ms, so one settle takes about 3 s and also runs posts delayed by up to 3 s.
        for (int i = 0; i < 30; i++) {
            // let requests on background threads answer, then run what they post to the main thread
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void write(File out, String name, View root, boolean whole) throws Exception {
        // a screen fills 1080x1920; a dialog takes the height that it needs
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, whole ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
        // The measured height sizes both the layout and the bitmap, so a dialog's PNG is only as
        // tall as its content.
        int height = root.getMeasuredHeight();
        root.layout(0, 0, 1080, height);
        try (PrintWriter text = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            visibleText(root, text);
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen " + name + " written to " + out.getAbsolutePath());
    }

    /**
     * The string is tried first as an id name in the app's package; getIdentifier returns 0 for an
     * unknown name, and a known id that is not on this screen also falls back to matching text.
     */
    private static View find(Activity activity, String idOrText) {
        int id = activity.getResources().getIdentifier(idOrText, "id", activity.getPackageName());
        View byId = id == 0 ? null : activity.findViewById(id);
        return byId != null ? byId : withText(activity.getWindow().getDecorView(), idOrText);
    }

    /**
     * Depth-first, pre-order: the view itself, then each child's subtree in order, giving the
     * first view of the type or null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A -Dapp.activity name wins over the launcher entry; it is set as the component's class
     * within the app's package.
     */
    private static Intent launchIntent() {
        String named = System.getProperty("app.activity", "");
        android.content.Context context = RuntimeEnvironment.getApplication();
        if (!named.isEmpty()) {
            Intent intent = new Intent().setClassName(context, named);
            // string extras the screen is started with: -Dapp.extra=key=value,key2=value2
            for (String extra : System.getProperty("app.extra", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            return intent;
        }
        // Otherwise the manifest's MAIN/LAUNCHER activity in this package is used; when there are
        // several, the first one resolved wins.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        return new Intent().setClassName(context, found.get(0).activityInfo.name);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked, so a named class that is not an Activity passes here and fails
        // only when it is built.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void visibleText(View view, PrintWriter text) {
        // A view that is hidden, itself or through an ancestor, or that lies wholly off screen, is
        // skipped together with its subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        try {
            // TextView and the widgets that draw text themselves (QMUI's top-bar title) have getText()
            Object shown = view.getClass().getMethod("getText").invoke(view);
            if (shown instanceof CharSequence && ((CharSequence) shown).length() > 0) {
                text.println(shown);
            }
        } catch (ReflectiveOperationException noText) {
            // a view without text
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
