/*
 * Shows one of several policy pages in a WebView, picked by the integer "type" extra that start
 * passes in. init sets the title, then either asks the server for a page URL or loads a bundled
 * asset directly (types 4–7). If the request fails or returns a non-200 code, loadFailed is set
 * and a bundled fallback asset is loaded instead. When a page finishes loading, device and app
 * details are pushed into the page's JavaScript. Both back paths step back through WebView history
 * before leaving the screen.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.os.Build
import android.view.KeyEvent
import com.common.lib.core.data.ServerConfig
import common.base.app.core.config.AppConfig
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.base.BaseActivity
import com.melderen.ieqt.kaoshi.loginAndVip.model.ChannelIdConfig
import com.melderen.ieqt.kaoshi.loginAndVip.model.PolicyInfoModel
import com.rxjava.rxlife.RxLife
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.SimpleParser

/**
 * 隐私政策 & 用户协议 & 第三方信息共享清单 & SDK 清单 & 购买须知
 */
class PrivacyActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?, type: Int) {
            // A null context makes this a no-op, so no page opens.
            if (context == null) return
            context.startActivity<PrivacyActivity>(
                "type" to type
            )
        }
    }

    private var pageType = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy
    }

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener {
            doOnBackPressed()
        }
        // A missing extra reads as 0, the privacy policy.
        pageType = intent.getIntExtra("type", 0)
        webView.settings.defaultTextEncodingName = "UTF-8"

        webView.setOnPageFinishedListener {
            when (pageType) {
                // Types 0–2 get device details only on a bundled fallback page, never on a server
                // page. Type 3 and every other type get them on any page.
                0, 1, 2 -> if (loadFailed) {
                    injectDeviceInfo()
                }
                else -> injectDeviceInfo()
            }
        }

        // Returns true only when the back press was used for WebView history, so the activity
        // handles it otherwise.
        webView.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {//只处理按下的事件
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //表示按返回键 时的操作,
                    if (webView.canGoBack()) {
                        webView.goBack()
                        return@setOnKeyListener true
                    }
                }
            }
            false
        }
        // Type 1 has no branch here, so it falls to else and gets the user agreement title. Any
        // type above 7 does too.
        when (pageType) {
            0 -> {
                topBar.setTitle("隐私政策")
                requestPolicy()
            }

            2 -> {
                topBar.setTitle("购买须知")
                requestPolicy()
            }

            3 -> {
                topBar.setTitle("第三方信息共享清单")
                requestPolicy()
            }

            4 -> {
                topBar.setTitle("用户资料信息")
                webView.loadUrl("file:///android_asset/policy_user_info.html")
            }

            5 -> {
                topBar.setTitle("用户身份信息")
                webView.loadUrl("file:///android_asset/policy_user_id_card_info.html")
            }

            6 -> {
                topBar.setTitle("用户服务内容信息")
                webView.loadUrl("file:///android_asset/policy_user_service_info.html")
            }
            7 -> {
                topBar.setTitle("设备信息")
                webView.loadUrl("file:///android_asset/policy_user_device_info.html")
            }
            else -> {
                topBar.setTitle("用户协议")
                requestPolicy()
            }
        }
    }

    /**
     * This flag is set before loadPolicyPage starts loading, so it is already true when the
     * listener in init reads it for that page. Nothing resets it afterwards.
     */
    private var loadFailed = false

    private fun requestPolicy() {
        replaceProgressDialog("加载中...")

        // Any type without a branch here uses the policy endpoint. For example, type 0 and type 8
        // both request api/getPolicyInfo.
        val api = when (pageType) {
            1 -> "api/getUser/PackageName"
            2 -> "api/getVip/PackageName"
            3 -> "api/getPrivateSdkInfo"
            else -> "api/getPolicyInfo"
        }
        val request = RxHttp.postForm(api).apply {
            add("umengid", "com.melderen.ieqt.kaoshi")
            add("channelId", ChannelIdConfig.getValue())
        }
        request.asParser(object : SimpleParser<PolicyInfoModel>() {}).
        to(RxLife.toMain(this)).
        subscribe({
            // Both callbacks dismiss the dialog first, so it closes on success and on failure
            // alike.
            dismissProgressDialog()
            println("onNext: $it")
            if (it.code == 200) {
                // pageUrl is appended to BASE_URL, so it is read as a path relative to the server.
                webView.loadUrl(ServerConfig.BASE_URL + it.obj.pageUrl)
            } else {
                loadFailed = true
                loadPolicyPage()
            }
        }, {
            dismissProgressDialog()
            loadFailed = true
            it.printStackTrace()
            println("onError: $it")
            loadPolicyPage()
        })
    }

    /**
     * Each call runs a named function that the page must define. Values are placed inside single
     * quotes in the script.
     */
    private fun injectDeviceInfo() {
        //Android 版本,如 4.4
        webView.evaluateJavascript("setOSVersion('${Build.VERSION.RELEASE}')") { }
        //App 版本
        webView.evaluateJavascript("setAppVersion('3.5.3')") { }
        // 手机型号
        webView.evaluateJavascript("setPhoneModel('${Build.MODEL}')") { }
        // 手机品牌
        webView.evaluateJavascript("setPhoneBrand('${Build.BRAND}')") { }
        //Android SDK， 如：19
        webView.evaluateJavascript("setSDKVersion('${Build.VERSION.SDK_INT}')") { }
        //公司名称：
        webView.evaluateJavascript("setCompany('${getString(R.string.app_company)}')") { }
        //app名称：
        webView.evaluateJavascript("textModify('${getString(R.string.app_name)}')") { }

        //会员权益提示:
        webView.evaluateJavascript("setVipContent('初试资料优惠，面试资料优惠，真题下载，速记知识点，免费刷题，无广告打扰')") { }

        //关闭个性化不会减少数量
        if (AppConfig.opNoticeState()) {
            // This notice is sent only while opNoticeState returns true.
            webView.evaluateJavascript("setNotice('6.若您不想接受个性化广告服务，您可以在【我的-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好相关度降低')") { }
        }
        //客服QQ：
        if (getString(R.string.app_channel) == "xiaomi") {
            webView.evaluateJavascript("setQQ('或者添加QQ：123456789与我们取得联系。')") { }
        }
    }

    private fun loadPolicyPage() {
        // Type 0 and any type without a branch here fall back to privacy_policy.html.
        when (pageType) {
            1 -> webView.loadUrl("file:///android_asset/user_agreement.html")
            2 -> webView.loadUrl("file:///android_asset/vip.html")
            3 -> webView.loadUrl("file:///android_asset/policy_sdk_list.html")
            else -> webView.loadUrl("file:///android_asset/privacy_policy.html")
        }
    }

    /**
     * This follows the same history-first rule as the key listener in init.
     */
    override fun doOnBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.doOnBackPressed()
        }
    }
}
