/*
 * Shows one message's detail page. start() sends logged-in users here with the id as the
 * "params_id" extra and sends everyone else to the login screen. init() checks the id, sets up the
 * top bar with a debounced back button, and requests the detail with a form POST. On a 200 code,
 * the title comes from the model and the HTML content is rewritten so images fit the width, then
 * loaded into the web view as base64. Failures and non-200 codes show a tip on the top bar, and
 * back navigation first walks the web view's history.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.webkit.WebView
import android.widget.Checkable
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import lib.base.app.core.user.UserUtils
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.MessageDetailResp
import com.melderen.ieqt.kaoshi.entity.MessageModel
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity
import com.melderen.ieqt.kaoshi.view.ProgressWebView
import org.jsoup.Jsoup
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp

class NewsDetailActivity : AdActivity() {

    private var messageId: String = ""
    private var messageModel: MessageModel? = null

    companion object {
        fun start(context: Context, id: String) {
            if (UserUtils.getInstance().isLogin()) {
                context.startActivity<NewsDetailActivity>("params_id" to id)
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Android requires this process-wide WebView setting before any WebView is created, which
        // is why it runs before super.onCreate.
        WebView.enableSlowWholeDocumentDraw()
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.activity_news_detail

    override fun init() {
        messageId = intent.getStringExtra("params_id") ?: ""

        // A missing extra becomes "", so the empty check catches it; an id of "0" or a negative id
        // fails the second check, so the activity shows a toast and closes.
        if (!TextUtils.isEmpty(messageId) && messageId.toLong() > 0L) {
            val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
            topBar.setTitle("详情信息")
            val backButton = topBar.addLeftBackImageButton()
            backButton.setOnClickListener {
                // ignore repeated clicks within 200 ms
                val currentTimeMillis = System.currentTimeMillis()
                // Clicks at 1000 ms and 1150 ms are 150 ms apart, so the second is dropped; a
                // Checkable view skips the time window entirely.
                if (currentTimeMillis - backButton.getLastClickTime() > 200L || backButton is Checkable) {
                    backButton.setLastClickTime(currentTimeMillis)
                    doOnBackPressed()
                }
            }
            loadMessageDetail()
        } else {
            Toast.makeText(this, "未获取到详情信息", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun loadMessageDetail() {
        replaceProgressDialog("正在加载...")
        // RxLife.toMain delivers both callbacks on the main thread, tied to this activity's
        // lifecycle, so they can touch views directly.
        RxHttp.postForm("api/teacherCertification/getMessageContentByParam")
            .add("userId", UserUtils.getInstance().getUserId())
            .add("messageId", messageId)
            .asClass(MessageDetailResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe(::onMessageLoaded, ::onMessageLoadFailed)
    }

    private fun onMessageLoaded(resp: MessageDetailResp) {
        // Only code 200 counts as success, and the progress dialog is dismissed on both branches.
        if (resp.code == 200) {
            messageModel = resp.`object`
            findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(messageModel?.title ?: "")
            setWebViewContent(messageModel?.content ?: "")
        } else {
            showFailTip(findViewById<QMUITopBarLayout>(R.id.topBar), "未获取到详情信息01")
        }
        dismissProgressDialog()
    }

    private fun onMessageLoadFailed(e: Throwable) {
        dismissProgressDialog()
        showFailTip(findViewById<QMUITopBarLayout>(R.id.topBar), "未获取到详情信息02")
    }

    private fun setWebViewContent(content: String) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "未获取到详情内容", Toast.LENGTH_SHORT).show()
            return
        }

        // embedded frames are not shown, the attachment hint is shown instead
        var contentLocal = content
        // Any occurrence of "iframe", even in plain text, replaces the whole content with the
        // attachment hint.
        if (content.contains("iframe")) {
            contentLocal = "<div>具体公告内容请查看附件</div>"
        }

        lifecycleScope.launch(Dispatchers.Main) {
            val doc = Jsoup.parse(contentLocal)
            val elements = doc.getElementsByTag("img")

            // Removing the inline style keeps it from overriding the new size; width 100% with
            // height auto scales each image to the web view's width and keeps its aspect ratio.
            elements?.forEach { element ->
                if (element.hasAttr("style")) {
                    element.removeAttr("style")
                }
                element.attr("width", "100%").attr("height", "auto")
            }

            val newContent = doc.html()
            // Posting to the top bar's message queue defers the load until the current UI work has
            // finished.
            findViewById<QMUITopBarLayout>(R.id.topBar).post {
                // Kotlin's toByteArray encodes as UTF-8, matching the declared charset, and base64
                // stops characters such as # or % in the HTML from being read as URL syntax.
                findViewById<ProgressWebView>(R.id.wvNews).loadData(Base64.encodeToString(newContent.toByteArray(), Base64.DEFAULT), "text/html; charset=utf-8", "base64")
            }
        }
    }

    /**
     * 监听返回，wvNews是加载网页的控件
     */
    override fun doOnBackPressed() {
        // The content comes from loadData, so history exists only after the user follows a link
        // inside it.
        val wvNews = findViewById<ProgressWebView>(R.id.wvNews)
        if (wvNews.canGoBack()) {
            wvNews.goBack()
        } else {
            super.doOnBackPressed()
        }
    }
}
