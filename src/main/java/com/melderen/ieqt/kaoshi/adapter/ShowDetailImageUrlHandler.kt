/*
 * Takes an image URL and, on the web view's UI thread, logs it and passes it as the selected
 * answer to the adapter's listener, if one is set.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.util.Log
import com.melderen.ieqt.kaoshi.view.MyWebView

class ShowDetailImageUrlHandler(
    private val webAnswerDetail: MyWebView,
    private val adapter: QuestionAdapter
) : (String) -> Unit {
    override fun invoke(url: String) {
        webAnswerDetail.post {
            Log.d("QuestionAdapter", "imgUrl: $url")
            adapter.listener?.onAnswerSelected(url)
        }
    }
}
