/*
 * Keeps a static deque of activities with the newest at the head, plus a static map from an
 * activity's hash code to listeners that run when that activity is removed. remove takes the
 * activity out of the deque, then runs and clears its listeners.
 */
package com.netease.nis.quicklogin;

import android.app.Activity;
import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.List;

public class ActivityStack {
    public static final SparseArray<List<OnRemovedListener>> removedListeners = new SparseArray<>();
    public static ArrayDeque<Activity> activities = new ArrayDeque<>();

    /**
     * Newest activity sits at the head of the deque; null is ignored.
     */
    public static void push(Activity activity) {
        // Recreates the deque if it was set to null, since the field is public and writable.
        if (activities == null) activities = new ArrayDeque<>();
        if (activity != null) activities.push(activity);
    }

    public static void notifyRemoved(Activity activity) {
        // Callbacks are keyed by hash code, and activity must be non-null here. The entry is
        // nulled after running, so a second call does nothing.
        List<OnRemovedListener> callbacks = removedListeners.get(activity.hashCode());
        if (callbacks == null) return;
        for (OnRemovedListener callback : callbacks) {
            callback.onRemoved(activity);
        }
        removedListeners.put(activity.hashCode(), null);
    }

    public static void remove(Activity activity) {
        // A null activity or deque makes remove do nothing, so listeners run only for activities
        // passed in non-null.
        if (activities != null && activity != null) {
            activities.remove(activity);
            notifyRemoved(activity);
        }
    }

    /**
     * Called when an activity is removed from the stack
     */
    public interface OnRemovedListener {
        void onRemoved(Activity activity);
    }
}
