/*
 * setProgress(progress, max) sets the maximum first, raised to at least 1, so the new progress is
 * clamped against the new total rather than the old one.
 */
package com.melderen.ieqt.kaoshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The result ring: progress out of a given total. */
public class RingProgressBar extends ProgressBar {
    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress, int max) {
        setMax(Math.max(max, 1));
        setProgress(progress);
    }
}
