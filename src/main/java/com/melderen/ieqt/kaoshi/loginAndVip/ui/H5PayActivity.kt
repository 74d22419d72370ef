/*
 * Shows an order page in a WebView and hands the payment to an external WeChat or Alipay app.
 * getPayIntent carries the order URL and pay type; init loads the URL and installs a WebViewClient
 * that handles every navigation itself. Depending on the pay type, app-scheme links launch the
 * external app and web links are reloaded in the WebView. A successful launch sets pendingReturn
 * and isPaying. onPause records the time, and a later onResume shows a result dialog that closes
 * the activity with RESULT_OK.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Checkable
import com.common.lib.core.data.ServerConfig
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.base.BaseActivity
import com.melderen.ieqt.kaoshi.entity.WebAppInterface
import com.melderen.ieqt.kaoshi.util.FuncSwitchUtils
import kotlinx.android.synthetic.main.activity_h5_pay.*
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setDebouncedClickListener
import common.ui.base.base.extension.view.setLastClickTime

/**
 * 通过H5页面发起微信/支付宝支付
 */
@SuppressLint("all")
class H5PayActivity : BaseActivity() {

    companion object {
        /** Set once the user is sent to the payment app; BasePayActivity keeps polling the order while it is set. */
        var isPaying = false
        var isH5Loading = false

        /**
         * isPaying is cleared for every new intent so that a flag left over from an earlier
         * attempt does not carry into this one.
         */
        fun getPayIntent(context: Context?, orderUrl: String, payType: String): Intent {
            isPaying = false
            val intent = Intent(context, H5PayActivity::class.java)
            intent.putExtra("PayType", payType)
            intent.putExtra("OrderUrl", orderUrl)
            return intent
        }
    }
    private lateinit var mWebAppInterface: WebAppInterface
    private var pendingReturn = false  // 是否从三方APP返回
    private var pauseTime: Long = 0  // 进入onPause的时间
    private var orderUrl = ""
    private var payType = "wxpay"
    override fun getLayoutId(): Int {
        return R.layout.activity_h5_pay
    }

    override fun init() {
        val orderUrlExtra = intent.getStringExtra("OrderUrl")
        // Without an order URL there is nothing to load, so the activity closes before the WebView
        // is set up.
        if (orderUrlExtra.isNullOrEmpty()) {
            finish()
            return
        }
        // Any value other than "wxpay" takes the Alipay branch in shouldOverrideUrlLoading.
        payType = intent.getStringExtra("PayType")?.toString()?: "wxpay"
        topBar.setTitle("确认订单")
        val button = topBar.addLeftBackImageButton()
        // 200毫秒内的重复点击不处理
        button.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // Example: clicks at 1000 ms and 1150 ms are 150 ms apart, so the second is ignored; a
            // click at 1250 ms closes the activity.
            if (currentTime - button.getLastClickTime() > 200L || button is Checkable) {
                button.setLastClickTime(currentTime)
                finish()
            }
        }
        orderUrl = FuncSwitchUtils.getPayReferer()
        // When no referer is available yet, a config reload is started; the referer is read again
        // on each intercepted WeChat page load.
        if (TextUtils.isEmpty(orderUrl)) {
            FuncSwitchUtils.loadSwitchConfig()
        }
        webView.settings.javaScriptEnabled = true
        mWebAppInterface = WebAppInterface(mContext)
        // Page scripts reach mWebAppInterface under the name "AndroidJs".
        webView.addJavascriptInterface(mWebAppInterface, "AndroidJs")
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.settings.javaScriptCanOpenWindowsAutomatically = true

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    dismissProgressDialog()
                }
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Any certificate error cancels the load instead of proceeding.
                handler?.cancel()
            }

            // This always returns true, so the WebView never navigates on its own. Every URL is
            // either sent to an app, reloaded explicitly, or, in Alipay mode with an unknown
            // scheme, dropped.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()

                if (payType == "wxpay") {
                    if (url.startsWith("weixin://")) {    //如果是微信协议链接
                        startWeixinUrl(url)
                    } else {
                        //如果是微信h5支付
                        orderUrl = FuncSwitchUtils.getPayReferer()
                        // An empty referer falls back to ServerConfig.BASE_URL, which is then sent
                        // as the Referer header.
                        if (orderUrl.isEmpty()) {
                            orderUrl = ServerConfig.BASE_URL
                        }
                        val map = HashMap<String, String>()
                        map["Referer"] = orderUrl
                        webView.loadUrl(url, map)
                    }
                } else {
                    // The "alipay" prefix already covers "alipays:"; both go to startAlipayUrl.
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        startAlipayUrl(url)
                    } else if (url.startsWith("http") || url.startsWith("https")) {
                        webView.loadUrl(url)
                        return true
                    }
                }
                return true
            }
        }
        println("orderUrl=$orderUrlExtra")
        webView.loadUrl(orderUrlExtra)
    }

    override fun onDestroy() {
        // A config reload is started on every exit, whatever the payment outcome.
        FuncSwitchUtils.loadSwitchConfig()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        println("onPause")
        pauseTime = System.currentTimeMillis()
        // The loading dialog is hidden so that it is not still showing when the user returns from
        // the payment app.
        mWebAppInterface.hideLoadingDialog()
    }

    override fun onResume() {
        super.onResume()
        println("onResume")
        // A resume soon after a pause does not count as a return from the payment app. Example:
        // pause at 10000 ms and resume at 10400 ms is 400 ms, so pendingReturn stays set for the
        // next resume.
        if (System.currentTimeMillis() - pauseTime < 600) {
            return
        }
        if (pendingReturn) {
            pendingReturn = false
            showPayResultDialog()
        }
    }

    /**
     * 显示支付结果弹窗
     */
    private fun showPayResultDialog() {
        mWebAppInterface.hideLoadingDialog()
        // The dialog cannot be cancelled, so the only way out is through one of its buttons.
        Dialog(mContext, R.style.ActionSheetDialogStyle).apply {
            this.setCancelable(false)
            this.setCanceledOnTouchOutside(false)
            this.setContentView(R.layout.dialog_pay_result_qexw)
            // Cancel and confirm share this handler, so the caller always receives RESULT_OK; the
            // payment status is not checked here.
            val onDialogConfirm = { _: View ->
                this.dismiss()
                this@H5PayActivity.setResult(RESULT_OK)
                this@H5PayActivity.finish()
            }

            this.findViewById<View>(R.id.tv_dialog_pay_result_cancel).setDebouncedClickListener(
                onDialogConfirm
            )
            this.findViewById<View>(R.id.tv_dialog_pay_result_confirm).setDebouncedClickListener(
                onDialogConfirm
            )
            show()
        }
    }

    /**
     * The flags are set only after startActivity succeeds. If no app handles the scheme, the
     * exception leaves them unchanged and an install hint is shown.
     */
    private fun startWeixinUrl(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            mContext.startActivity(intent)
            pendingReturn = true
            isPaying = true
        } catch (e: Exception) {
            e.printStackTrace()
            showFailTip(topBar, "请先安装微信，再发起支付")
        }
    }

    private fun startAlipayUrl(alipays: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(alipays)
            mContext.startActivity(intent)
            pendingReturn = true
            isPaying = true
            // Unlike the WeChat path, RESULT_OK is set as soon as Alipay launches, so leaving with
            // the back button still reports RESULT_OK.
            setResult(RESULT_OK)
        } catch (e: Exception) {
            e.printStackTrace()
            showFailTip(topBar, "请先安装支付宝，再发起支付")
        }
    }
}
