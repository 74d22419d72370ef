/*
 * Reads the DownTimerView XML attributes once in the constructor and hands them to the base
 * countdown view through the overridden getters. Each getter returns its stored value unchanged,
 * except the separator padding, which is converted from dp to pixels on every call. sp2px and
 * dp2px scale by the display metrics and round to the nearest pixel.
 */
package com.melderen.ieqt.kaoshi.view.countdowntime;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.melderen.ieqt.kaoshi.R;

public class CountDownTimerView extends BaseCountDownTimerView {
    private int timeBackgroundColor;//背景色
    private int timeStrokeColor;//画笔颜色
    private int timeTextColor;//时间文字颜色
    private int timeSeparatorColor;//分隔符颜色
    private int timeSeparatorType;//分隔符类型
    private int timeBackgroundRadius;//背景圆角半径
    private float timeTextSize;//时间文字大小
    private float timeSeparatorTextSize;//分隔符文字大小
    private int timeSeparatorPaddingHor;//分隔符水平间距
    private int timeStrokePadingV;//倒计时时间View 垂直内间距
    private int timeStrokePadingH;//倒计时时间View 水平内间距
    private boolean timetextisbold=false;

    public CountDownTimerView(Context context) {
        this(context,null);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CountDownTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Any attribute missing from attrs takes the default given below; with null attrs, as the
        // shorter constructors pass, all of them do.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownTimerView);
        // Background and separator default to fully transparent white (alpha 00), while stroke and
        // text default to opaque white.
        timeBackgroundColor = a.getColor(R.styleable.DownTimerView_timeBackgroundColor, Color.parseColor("#00ffffff"));
        timeStrokeColor = a.getColor(R.styleable.DownTimerView_timeStrokeColor, Color.parseColor("#ffffff"));
        timeTextColor = a.getColor(R.styleable.DownTimerView_timeTextColor, Color.parseColor("#ffffff"));
        timeSeparatorColor = a.getColor(R.styleable.DownTimerView_timeSeparatorColor, Color.parseColor("#00ffffff"));
        timeSeparatorType = a.getInt(R.styleable.DownTimerView_timeSeparatorType, 1002);
        timeBackgroundRadius = a.getInt(R.styleable.DownTimerView_timeBackgroundRadius, 0);
        // getDimension returns pixels for a set value, but the 12.0F default is used as raw pixels
        // with no dp or sp scaling.
        timeTextSize = a.getDimension(R.styleable.DownTimerView_timeTextSize, 12.0F);
        timeSeparatorTextSize = a.getDimension(R.styleable.DownTimerView_timeSeparatorTextSize, 12.0F);
        // Paddings are read as plain ints, and dp2px(0) is always 0, so unset paddings are zero.
        timeSeparatorPaddingHor = a.getInt(R.styleable.DownTimerView_timeSeparatorPaddingHor, dp2px(0));
        timeStrokePadingV = a.getInt(R.styleable.DownTimerView_timeStrokePadingV, dp2px(0));
        timeStrokePadingH = a.getInt(R.styleable.DownTimerView_timeStrokePadingH, dp2px(0));
        timetextisbold=a.getBoolean(R.styleable.DownTimerView_timetextisbold,false);

        // Called last, after every field is assigned, so the overridden getters return the styled
        // values from here on.
        init();
    }

    //sp转px
    public int sp2px(float spValue) {
        // scaledDensity includes the user's font scale. Adding 0.5 before the int cast rounds
        // positive values: 13sp at 1.5 is 19.5, plus 0.5 is 20.0, giving 20.
        final float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    //dp转px
    public int dp2px(float dpVal) {
        // Same rounding with plain density: 10dp at density 2.75 is 27.5, plus 0.5 is 28.0, giving
        // 28.
        return (int) (dpVal * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getBackgroundColor() {
        return timeBackgroundColor;
    }

    @Override
    public int getStrokeColor() {
        return timeStrokeColor;
    }

    @Override
    public int getLabelTextColor() {
        return timeTextColor;
    }

    @Override
    public int getSeparatorTextColor() {
        return timeSeparatorColor;
    }

    @Override
    public int getLabelType() {
        return timeSeparatorType;
    }

    @Override
    public int getCornerRadius() {
        return timeBackgroundRadius;
    }

    @Override
    public float getTextSize() {
        return timeTextSize;
    }

    @Override
    public float getSeparatorTextSize() {
        return timeSeparatorTextSize;
    }

    @Override
    public int getSeparatorPaddingHor() {
        // The stored value is treated as dp and converted here on each call, unlike the stroke
        // paddings, which are returned as stored.
        return dp2px(timeSeparatorPaddingHor);
    }

    @Override
    public int getStrokepadingV() {
        return timeStrokePadingV;
    }

    @Override
    public int getStrokepadingH() {
        return timeStrokePadingH;
    }
    @Override
    public boolean getTimetextisbold()
    {
        return timetextisbold;
    }
}
