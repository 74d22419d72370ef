/*
 * Fills a rectangle from the left edge to progress percent of the width; each setter invalidates,
 * so the change is redrawn.
 */
package com.melderen.ieqt.kaoshi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

// The thin page-loading bar at the top of ProgressWebView: progress 0-100 of the width.
public class ProgressView extends View {
    private final Paint paint = new Paint();
    private int progress;

    public ProgressView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At a width of 1080 and progress 37, the bar ends at 1080*37/100f = 399.6 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
