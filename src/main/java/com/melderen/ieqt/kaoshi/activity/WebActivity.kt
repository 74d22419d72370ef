/*
 * Shows an exam-service web page inside a WebView, choosing the page by an integer type passed in
 * the launching intent. start opens the screen only for a logged-in user and otherwise opens the
 * login screen. init reads the type and lets initTopBar set the title and a fallback url. It then
 * asks the server for a message list: an entry whose type matches decides the page, and any other
 * outcome loads the fallback. Back presses step back through WebView history before leaving.
 */
package com.melderen.ieqt.kaoshi.activity

import net.http.request.HttpClient

import android.content.Context
import android.view.KeyEvent

import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.base.BaseActivity
import com.melderen.ieqt.kaoshi.entity.MessageResp
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity

import kotlinx.android.synthetic.main.activity_webview.*

import org.jetbrains.anko.startActivity

import base.rx.life.LifecycleBinder
import lib.base.app.core.user.UserUtils as UserManager

class WebActivity : BaseActivity() {
    /**
     * The default 8, like any value without its own branch, falls to the else branch of
     * initTopBar.
     */
    private var paramsType = 8
    private var url = "https://cjcx.neea.edu.cn/html1/folder/2404/249-1.htm"
    override fun getLayoutId() = R.layout.activity_webview
    private fun initTopBar() {
        topBar.addLeftBackImageButton().setOnClickListener {
            doOnBackPressed()
        }
        // The when both returns the title and reassigns url, so url is settled only after this
        // call; init must run it before loadMessageList.
        topBar.setTitle(when (paramsType) {
            9 -> {
                url = "https://zscx.neea.edu.cn/html1/folder/2205/1792-1.htm"
                "合格证明查询"
            }
            10 -> {
                url =
                    "https://iam-corp.neea.edu.cn/login.html?client_id=prod_query_corp&response_type=code&redirect_uri=https%3A%2F%2Fwww.neea.edu.cn%2Fhtml1%2Ffolder%2F2205%2F1796-1.htm&scope=basic&state=8dee6afe17544b0637a05e623e6225555da6315da38cf7e3a1490504f040f16800062101b3d28044a67a8077bdaf7c31f73a5f58b7fd3eaa6289d6b96f0007c4"
                "合格证明验证"
            }
            11 -> {
                url = "https://www.jszg.edu.cn/"
                "教师资格认定"
            }
            12 -> {
                url = "https://ntce.neea.edu.cn/html1/folder/16013/15-1.htm"
                "报名系统"
            }
            else -> {
                url = "https://cjcx.neea.edu.cn/html1/folder/2404/249-1.htm"
                "成绩查询"
            }
        })
    }

    /**
     * Handles the top bar's back button; the key listener in init treats the hardware back key the
     * same way.
     */
    override fun doOnBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.doOnBackPressed()
        }
    }

    override fun init() {
        // A missing extra gives 8, which maps to the else branch.
        paramsType = intent.getIntExtra("paramsType", 8)
        initTopBar()
        webView.run {
            settings.defaultTextEncodingName = "UTF-8"
            setOnPageFinishedListener() {}
            // Returning true consumes the key only when there is history to go back to; otherwise
            // false lets the activity handle back.
            setOnKeyListener { _, keyCode, event -> //是返回键,且当前子应用WebView可以后退
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack()
                        return@setOnKeyListener true
                    }
                }
                false
            }
        }
        loadMessageList()
    }

    private fun loadMessageList() {
        replaceProgressDialog("正在加载...")
        HttpClient.post("api/teacherCertification/getTeacherCertificationMessageList").run {
            add("userId", UserManager.getInstance().getUserId())
            add("type", "考试服务")
            asClass(MessageResp::class.java).to(LifecycleBinder.bind(this@WebActivity)).subscribe(
                { resp ->
                    if (resp.code == 200) {
                        if (resp.data?.any { it.type == paramsType } == true) {
                            // For example, with paramsType 11 and two entries of type 11, both
                            // contents are loaded in order, so the last one ends up shown.
                            resp.data?.forEach {
                                if (it.type == paramsType) {
                                    webView.loadUrl(it.content)
                                }
                            }
                        } else {
                            // A list from the server without an entry of paramsType falls back
                            // to the page chosen in initTopBar.
                            webView.loadUrl(url)
                        }
                    } else {
                        // Any code other than 200 also loads the fallback url.
                        webView.loadUrl(url)
                    }
                    dismissProgressDialog()
                },
                {
                    // On a request error the dialog is closed and the fallback page loaded.
                    dismissProgressDialog()
                    webView.loadUrl(url)
                })
        }

    }

    companion object {
        fun start(context: Context?, paramsType: Int) {
            // A null context makes start do nothing.
            context ?: return
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<WebActivity>("paramsType" to paramsType)
            } else {
                LoginIndexActivity.start(context,false)
            }
        }
    }
}
