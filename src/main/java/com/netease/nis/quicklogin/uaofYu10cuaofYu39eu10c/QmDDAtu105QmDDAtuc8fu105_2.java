package com.netease.nis.quicklogin.uaofYu10cuaofYu39eu10c;

import android.app.Activity;
import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.List;

public class QmDDAtu105QmDDAtuc8fu105_2 {
    public static final SparseArray<List<cKisZ5u100cKisZ5ube7u100>> g9zRJăg9zRJшă = new SparseArray<>();
    public static ArrayDeque<Activity> cKisZ5ĀcKisZ5௧Ā = new ArrayDeque<>();

    /**
     * Newest activity sits at the head of the deque; null is ignored.
     */
    public static void JvjwtAĄJvjwtA̱Ą(Activity activity) {
        if (cKisZ5ĀcKisZ5௧Ā == null) cKisZ5ĀcKisZ5௧Ā = new ArrayDeque<>();
        if (activity != null) cKisZ5ĀcKisZ5௧Ā.push(activity);
    }

    public static void cKisZ5ĀcKisZ5௧Ā(Activity activity) {
        // Callbacks are keyed by hash code, and activity must be non-null here. The entry is
        // nulled after running, so a second call does nothing.
        List<cKisZ5u100cKisZ5ube7u100> callbacks = g9zRJăg9zRJшă.get(activity.hashCode());
        if (callbacks == null) return;
        for (cKisZ5u100cKisZ5ube7u100 callback : callbacks) {
            callback.a(activity);
        }
        g9zRJăg9zRJшă.put(activity.hashCode(), null);
    }

    public static void g9zRJăg9zRJшă(Activity activity) {
        if (cKisZ5ĀcKisZ5௧Ā != null && activity != null) {
            cKisZ5ĀcKisZ5௧Ā.remove(activity);
            cKisZ5ĀcKisZ5௧Ā(activity);
        }
    }

    /**
     * Called when an activity is removed from the stack
     */
    public interface cKisZ5u100cKisZ5ube7u100 {
        void a(Activity activity);
    }
}
