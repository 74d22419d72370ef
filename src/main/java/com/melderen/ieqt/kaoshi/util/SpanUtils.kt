/*
 * append records the start offset of the new piece. Each style call spans from that offset to the
 * current end, so several styles stack on one piece. create returns the live builder, not a copy.
 */
package com.melderen.ieqt.kaoshi.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan

/** Builds styled text piece by piece; each style call applies to the piece appended last. */
class SpanUtils {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): SpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    private fun span(what: Any): SpanUtils {
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing onto text appended after it.
        builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan) = span(span)

    fun setForegroundColor(color: Int) = span(ForegroundColorSpan(color))

    fun setFontSize(size: Int, isDp: Boolean) = span(AbsoluteSizeSpan(size, isDp))

    fun create(): SpannableStringBuilder = builder
}
