/*
 * Once a question's WebView finishes loading, this injects two scripts from ImageJsBridge into the
 * page and, when scrollToDetail is set, scrolls the item's scroll view to the answer layout. Link
 * clicks load in the same view.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.view.MyWebView
import com.melderen.ieqt.kaoshi.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.app.base.common.util.ImageJsBridge

class DetailWebViewClient(
    private val webView:MyWebView,
    private val scrollToDetail:Boolean,
    private val button:QMUIAlphaImageButton,
    private val holder:BaseViewHolder,
    private val llAnswer:LinearLayout
): WebViewClient() {
    companion object {
        fun showDetail(holder:BaseViewHolder,llAnswer:LinearLayout){
            // llAnswer.top is the layout's offset inside its own parent and is 0 until that view
            // has been laid out.
            holder.getView<NestedScrollView>(R.id.scrollView).smoothScrollTo(0,llAnswer.top)
            Log.d("qibAddWrong", "showDetail: ${llAnswer.top}")
        }
    }
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        webView.evaluateJavascript(ImageJsBridge.getImageClickScript(), null)

        webView.evaluateJavascript(ImageJsBridge.getImageSizeScript(), null)

        if (scrollToDetail) {
            // Posting through the button's queue with a 100 ms delay means showDetail reads
            // llAnswer.top after that wait, not during page-finish handling.
            button.postDelayed({
                showDetail(holder,llAnswer)
            }, 100)
        }

    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        // 处理点击链接的逻辑
        // 返回true表示重写URL加载事件
        view?.loadUrl(url)
        // After loading the URL in this same view, returning true stops the WebView from also
        // handling the link itself.
        return true
    }
}
