/*
 * Receives an image URL string, then logs it and passes it to the adapter's listener as a selected
 * answer.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.util.Log
import android.webkit.WebView

class ImageUrlHandler(private val webView: WebView,
                      private val adapter: QuestionAdapter,
                      ) :
    (String) -> Unit {

    override fun invoke(url: String) {
        // Posting runs the callback on the WebView's UI thread, whatever thread called invoke.
        webView.post { onImageUrl(url, adapter) }
    }

    private fun onImageUrl(url: String, adapter: QuestionAdapter) {
        Log.d("QuestionAdapter", "imgUrl: $url")
        adapter.listener?.onAnswerSelected(url)
    }
}
