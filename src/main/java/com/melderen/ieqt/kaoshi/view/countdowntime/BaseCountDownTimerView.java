/*
 * Builds three boxes from the subclass's style getters and writes the remaining time into them as
 * two-digit hours, minutes and seconds. init is protected and is not called here, so a subclass
 * must call it before any box exists; until then show only records the time. setDownTime sets the
 * total, and startDownTimer counts it down in one-second ticks through a CountDownTimer.
 * currentMills always holds the last time shown.
 */
package com.melderen.ieqt.kaoshi.view.countdowntime;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A countdown shown as hours, minutes and seconds boxes with separators; the look comes from the subclass's
 * getters. The listener runs when the time is up.
 */
public abstract class BaseCountDownTimerView extends LinearLayout {
    /**
     * Filled by init and null until then, which is why show checks each entry.
     */
    private final TextView[] boxes = new TextView[3];
    private long downTime;
    private long currentMills;
    private CountDownTimer timer;
    private OnDownTimerListener downTimerListener;

    public interface OnDownTimerListener {
        void onFinish();
    }

    public BaseCountDownTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public abstract int getBackgroundColor();

    public abstract int getStrokeColor();

    public abstract int getLabelTextColor();

    public abstract int getSeparatorTextColor();

    /** 1001: 时/分/秒 after the boxes; otherwise ":" between them. */
    public abstract int getLabelType();

    public abstract int getCornerRadius();

    public abstract float getTextSize();

    public abstract float getSeparatorTextSize();

    public abstract int getSeparatorPaddingHor();

    public abstract int getStrokepadingV();

    public abstract int getStrokepadingH();

    public abstract boolean getTimetextisbold();

    protected void init() {
        // Clears earlier views, so calling init again rebuilds the boxes instead of adding a
        // second set.
        removeAllViews();
        // An empty label means no separator view after that box, so the colon style gives boxes
        // joined by two colons with nothing after the seconds.
        String[] labels = getLabelType() == 1001 ? new String[]{"时", "分", "秒"} : new String[]{":", ":", ""};
        for (int i = 0; i < 3; i++) {
            TextView box = new TextView(getContext());
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(getBackgroundColor());
            bg.setStroke(1, getStrokeColor());
            bg.setCornerRadius(getCornerRadius());
            box.setBackground(bg);
            box.setPadding(getStrokepadingH(), getStrokepadingV(), getStrokepadingH(), getStrokepadingV());
            box.setTextColor(getLabelTextColor());
            box.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
            if (getTimetextisbold()) box.setTypeface(Typeface.DEFAULT_BOLD);
            boxes[i] = box;
            addView(box);
            if (labels[i].isEmpty()) continue;
            TextView separator = new TextView(getContext());
            separator.setText(labels[i]);
            separator.setTextColor(getSeparatorTextColor());
            separator.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSeparatorTextSize());
            separator.setPadding(getSeparatorPaddingHor(), 0, getSeparatorPaddingHor(), 0);
            addView(separator);
        }
        // Shows the stored downTime at once, so a time set before init appears as soon as the
        // boxes are built.
        show(downTime);
    }

    public void setDownTime(long downTime) {
        this.downTime = downTime;
        show(downTime);
    }

    public void setDownTimerListener(OnDownTimerListener listener) {
        downTimerListener = listener;
    }

    public long getCurrentMills() {
        return currentMills;
    }

    public void startDownTimer() {
        // Cancels any running timer first, so a restart never leaves two timers writing to the
        // boxes.
        cancelDownTimer();
        // Counts from downTime, not currentMills, so a restart after cancelling begins the full
        // time again.
        timer = new CountDownTimer(downTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
                // Drops the finished timer, so a later cancelDownTimer has nothing to cancel.
                timer = null;
                if (downTimerListener != null) downTimerListener.onFinish();
            }
        };
        timer.start();
    }

    public void cancelDownTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(long mills) {
        currentMills = mills;
        long seconds = mills / 1000;
        // Whole seconds are taken by truncation, and hours are not capped at 24. For example,
        // 90061000 ms is 90061 s and shows 25, 01, 01, while 999 ms shows 00, 00, 00.
        long[] parts = {seconds / 3600, seconds / 60 % 60, seconds % 60};
        for (int i = 0; i < 3; i++) {
            if (boxes[i] != null) boxes[i].setText(String.format("%02d", parts[i]));
        }
    }
}
