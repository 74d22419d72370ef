/*
 * Declares text operations that each return a SpannableStringBuilder. Some edit the text or its
 * spans, others wrap the whole text in one style.
 */
package app.text.span.builder;

import android.text.SpannableStringBuilder;

public interface SpanBuilder {

    SpannableStringBuilder trimSpan(CharSequence text);
    SpannableStringBuilder stripSpan(CharSequence text);
    /**
     * The only method without input text; it gives a builder to append to.
     */
    SpannableStringBuilder createEmptySpan();
    SpannableStringBuilder toPlainSpan(String text);
    SpannableStringBuilder applyStrikeSpan(CharSequence text, int withColor, int size, int gravity);
    /**
     * Takes one position, positionStart, rather than a start and end pair, unlike applyRangeSpan.
     */
    SpannableStringBuilder applyColorSpan(CharSequence text, int color, int positionStart);
    SpannableStringBuilder applyIndentSpan(CharSequence text, int size);
    SpannableStringBuilder applyRangeSpan(CharSequence text, int start, int end);
    /**
     * Works on plain string pieces oldText and newText inside a styled base.
     */
    SpannableStringBuilder replaceSpan(CharSequence base, String oldText, String newText);
    SpannableStringBuilder replaceLinkSpan(CharSequence text, String key, String link);

    /**
     * From here each method takes only the text, so each applies one fixed style to all of it.
     */
    SpannableStringBuilder toUpperSpan(CharSequence text);
    SpannableStringBuilder toLinkSpan(CharSequence text);
    SpannableStringBuilder toQuoteSpan(CharSequence text);
    SpannableStringBuilder toQuoteBlockSpan(CharSequence text);
    SpannableStringBuilder toBoldSpan(CharSequence text);
    SpannableStringBuilder toItalicSpan(CharSequence text);
    SpannableStringBuilder toUnderlineSpan(CharSequence text);
    SpannableStringBuilder toSmallSpan(CharSequence text);
    SpannableStringBuilder toCodeSpan(CharSequence text);
    SpannableStringBuilder toHeadingSpan(CharSequence text);
    SpannableStringBuilder toHtmlSpan(CharSequence text);
}
