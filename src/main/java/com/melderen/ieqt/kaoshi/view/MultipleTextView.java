/*
 * Keeps the three parts in fields and rebuilds the whole text on every part setter, so changing
 * one part keeps the other two. A null part becomes the empty string.
 */
package com.melderen.ieqt.kaoshi.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view that shows prefix + content + suffix. */
public class MultipleTextView extends AppCompatTextView {
    private String prefixText = "";
    private String contentText = "";
    private String suffixText = "";

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getPrefixText() {
        return prefixText;
    }

    public void setPrefixText(String text) {
        prefixText = text == null ? "" : text;
        // Text set directly through setText is overwritten by the next part setter and is never
        // read back into these fields.
        setText(prefixText + contentText + suffixText);
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String text) {
        contentText = text == null ? "" : text;
        setText(prefixText + contentText + suffixText);
    }

    public void setSuffixText(String text) {
        suffixText = text == null ? "" : text;
        setText(prefixText + contentText + suffixText);
    }
}
