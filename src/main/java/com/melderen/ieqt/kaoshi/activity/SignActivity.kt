/*
 * Shows registration information: a three-tab grid picks which fetched message's HTML appears in a
 * WebView. On init it wires the back button, builds the tabs and requests the message list. On
 * success it stores the list and shows the message whose typeName matches the selected tab's
 * label. Tab clicks before any data arrives only show a tip. Before loading, the HTML is rewritten
 * with Jsoup so images fit the width and links are stripped.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.Checkable
import android.widget.Toast

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.GridSpaceItemDecoration
import com.melderen.ieqt.kaoshi.entity.MessageModel
import com.melderen.ieqt.kaoshi.entity.MessageResp
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity
import org.jsoup.Jsoup

import reactive.core.base.functions.ResponseCallback

import kotlinx.android.synthetic.main.activity_sign.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.jetbrains.anko.startActivity

import com.melderen.ieqt.kaoshi.adapter.SignTypeAdapter

import base.rx.life.LifecycleBinder
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import lib.base.app.core.user.UserUtils as UserManager
import net.http.request.HttpClient

/**
 *  报名
 */
class SignActivity : AdActivity() {

    companion object {
        fun start(context: Context) {
            // Only a logged-in user opens this screen; anyone else is sent to the login screen
            // instead.
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<SignActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    private var currentMessage: MessageModel? = null
    private lateinit var mAdapterType: SignTypeAdapter
    /**
     * Index into the adapter's tab labels; it starts at 0, so the first tab's message is shown
     * once data arrives.
     */
    private var selectedPosition = 0
    /**
     * Replaced as a whole only by a successful, non-empty response; a failed request keeps the
     * previous list.
     */
    private var messages = arrayListOf<MessageModel>()

    private fun setWebViewContent(content: String) {
        // Null content reaches here as "" from showSelectedMessage, so it shows the toast and
        // leaves the WebView unchanged.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "未获取到详情内容", Toast.LENGTH_SHORT).show()
            return
        }

        var contentLocal: String = content
        // 含 iframe 的内容不直接展示，改为提示查看附件
        if (content.contains("iframe")) {
            contentLocal = "<div>具体公告内容请查看附件</div>"
        }

        // The coroutine runs on the main dispatcher, so Jsoup parsing happens on the UI thread;
        // lifecycleScope cancels it when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            val doc = Jsoup.parse(contentLocal)
            val links = doc.getElementsByTag("img")
            links?.forEach {
                // The inline style is dropped so it cannot override the width 100% and height auto
                // set on the next line.
                if (it.hasAttr("style")) {
                    it.removeAttr("style")
                }
                it.attr("width", "100%").attr("height", "auto")
            }
            doc.getElementsByTag("a")?.forEach {

                // Removing href turns links into plain text, so taps cannot navigate the WebView
                // away.
                if (it.hasAttr("href")) {
                    it.removeAttr("href")
                }
            }

            val inputContent = doc.html()
            topBar.post {
                // Base64 encoding with the "base64" encoding argument keeps characters such as %
                // or # in the HTML from being misread by loadData.
                wvNews.loadData(
                    Base64.encodeToString(inputContent.toByteArray(), Base64.DEFAULT),
                    "text/html; charset=utf-8",
                    "base64"
                )
            }

        }
    }

    private fun showSelectedMessage() {
        // Keeps the last message whose typeName equals the selected tab label, or 0 if none
        // matches. Example: messages [考试介绍, 报名流程] with tab 0 "报名流程" gives position 1. The messages
        // list must be non-empty here, or messages[0] throws.
        var position = 0
        for (i in messages.indices) {
            val model = messages[i]
            if (TextUtils.equals(model.typeName, mAdapterType.getItem(selectedPosition))) {
                position = i
            }
        }
        currentMessage = messages[position]
        setWebViewContent(currentMessage?.content ?: "")
    }

    private fun initRecyclerView() {
        val layoutManager = GridLayoutManager(activityContext, 3)
        rvSignType.layoutManager = layoutManager
        mAdapterType = SignTypeAdapter()
        rvSignType.adapter = mAdapterType

        mAdapterType.setList(
            listOf(
                "报名流程",
                "考试介绍",
                "日程安排"
            )
        )

        // The 3 here matches the grid's span count of 3.
        rvSignType.addItemDecoration(GridSpaceItemDecoration(3, 0, 30))

        mAdapterType.setOnItemClickListener { _, _, position ->
            if (messages.isEmpty()) {
                showInfoTip(topBar, "正在获取数据，请稍等")
            } else {
                // The selection is stored and the content reloaded only when selectPosition
                // returns true.
                if (mAdapterType.selectPosition(position)) {
                    selectedPosition = position
                    showSelectedMessage()
                }
            }
        }
    }

    private fun requestMessageList() {
        replaceProgressDialog("正在加载...")
        val request = HttpClient.post("api/teacherCertification/getTeacherCertificationMessageList")
        request.add("userId", UserManager.getInstance().userId)
        request.add("type", "报名")
        request.asClass(MessageResp::class.java).to(LifecycleBinder.bind(this))
            .subscribe(ResponseCallback<MessageResp> {
                // Both code 200 and a non-empty data list are needed. Otherwise tip 01 is shown,
                // while a transport error shows tip 02. The dialog is dismissed on every path.
                if (it.code == 200 && !it.data.isNullOrEmpty()) {
                    messages = it.data ?: arrayListOf<MessageModel>()
                    showSelectedMessage()
                } else {
                    showFailTip(topBar, "未获取到数据01")
                }
                dismissProgressDialog()
            }, ResponseCallback<Throwable> {
                dismissProgressDialog()
                showFailTip(topBar, "未获取到数据02")
            })
    }

    override fun init() {
        topBar.setTitle("报名")
        topBar.addLeftBackImageButton().apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val currentTimeMillis = System.currentTimeMillis()
                    // 200ms 内的重复点击不处理
                    if (currentTimeMillis - getLastClickTime(this@apply) > 200 || this@apply is Checkable) {
                        setLastClickTime(this@apply, currentTimeMillis)
                        finish()
                    }
                }
            })
        }

        wvNews.updateProgress(0)
        initRecyclerView()
        requestMessageList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run before any WebView is created, so it comes before super.onCreate.
        WebView.enableSlowWholeDocumentDraw()
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId() = R.layout.activity_sign
}
