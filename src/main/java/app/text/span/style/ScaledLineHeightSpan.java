/*
 * Scales a line's font metrics by a public factor that is read on every layout pass, so a change
 * takes effect the next time the text is laid out.
 */
package app.text.span.style;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class ScaledLineHeightSpan implements LineHeightSpan {

    public float scale;
    public ScaledLineHeightSpan(float scale) {
        this.scale = scale;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        // The int cast truncates toward zero, so with an ascent of -20, a scale of 1.5 gives -30,
        // but 1.33 gives -26.6 cut to -26.
        fm.ascent = (int)(fm.ascent * scale);
        fm.top = (int)(fm.top * scale);
        fm.descent = (int)(fm.descent * scale);
        fm.bottom = (int)(fm.bottom * scale);
    }
}
