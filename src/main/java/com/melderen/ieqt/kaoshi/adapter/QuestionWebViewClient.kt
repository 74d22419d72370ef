/*
 * Runs two ImageJsBridge scripts after each page finishes loading, and keeps link navigation
 * inside the same WebView.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.webkit.WebView
import android.webkit.WebViewClient
import com.app.base.common.util.ImageJsBridge

class QuestionWebViewClient(private val webView: WebView) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String) {
        super.onPageFinished(view, url)

        // The image click script is evaluated before the image size script, and both results are
        // discarded.
        val firstScript = ImageJsBridge.getImageClickScript()
        webView.evaluateJavascript(firstScript, null)

        val secondScript = ImageJsBridge.getImageSizeScript()
        webView.evaluateJavascript(secondScript, null)
    }
    /**
     * Each link is loaded into the view passed in, not into an outside browser.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        // 打开超链接前回调，返回 true 表示应用拦截并处理该链接
        // 返回 false 则继续由WebView处理
        view?.loadUrl(url)
        return true
    }
}
