/*
 * Draws a drawable at a set width and height in place of the covered text, with its bottom on the
 * line's bottom. The line metrics are cut to a third, and the horizontal space taken is the
 * measured width of the text.
 */
package app.text.span.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;

public class SizedDrawableSpan extends ReplacementSpan implements LineHeightSpan {

    public Drawable drawable;
    public int height;
    public int width;

    public SizedDrawableSpan(Drawable drawable,int width, int height){
        this.height=height;
        this.width=width;
        this.drawable=drawable;
    }

    // Shrinks the line metrics to a third of their size.
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv,int v, Paint.FontMetricsInt fm) {

        // Integer division truncates toward zero, so a top of -31 becomes -10 and a bottom of 8
        // becomes 2.
        fm.top=fm.top/3;
        fm.ascent=fm.ascent/3;
        fm.bottom=fm.bottom/3;
        fm.descent=fm.descent/3;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // With x 12.7, width 40, bottom 100 and height 30, the bounds become 12, 70, 52, 100, so
        // the image sits on the line's bottom.
        drawable.setBounds((int)x, bottom-height,(int)x+width,bottom);
        drawable.draw(canvas);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The advance is the covered text's width, not the width field, and fm is not changed
        // here.
        return (int) paint.measureText(text,start,end);
    }

}
