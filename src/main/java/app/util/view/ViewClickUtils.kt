/*
 * Turns an HTML answer into clickable text. bindTo parses the HTML, finds every embedded image
 * span and lays a click span over the same range. Each click span keeps its index into the shared
 * list of urls.
 */
package app.util.view

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

object ViewClickUtils {
    /** Shows an answer (HTML) in a TextView; a tap on one of its images reports (all image urls, index). */
    class ChoiceBinder private constructor(private val html: String) {
        /**
         * Read at tap time, so a listener set after bindTo still receives clicks.
         */
        private var onOptionClick: ((List<String>, Int) -> Unit)? = null

        fun setOnOptionClick(click: (List<String>, Int) -> Unit) {
            onOptionClick = click
        }

        fun bindTo(textView: TextView) {
            // Copying into a SpannableStringBuilder makes the parsed text editable, so click spans
            // can be added.
            val text = SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY))
            val images = text.getSpans(0, text.length, ImageSpan::class.java)
            // An image without a source becomes an empty string, which keeps the url indexes in
            // line with the images.
            val urls = images.map { it.source ?: "" }
            images.forEachIndexed { i, span ->
                text.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onOptionClick?.invoke(urls, i)
                    }
                }, text.getSpanStart(span), text.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = text
            // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

        /**
         * A null html is treated as empty text.
         */
        companion object {
            @JvmStatic
            fun of(html: String?): ChoiceBinder = ChoiceBinder(html ?: "")
        }
    }
}
