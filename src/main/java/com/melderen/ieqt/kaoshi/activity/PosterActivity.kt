/*
 * Shows a detail model's title and HTML body as a poster, then turns the poster view into an image
 * to share or save. The start helper passes the model as a serializable extra, which init reads
 * back. If the model has no child text, init shows a toast and closes the activity. Otherwise it
 * fills the title and tip text, loads the HTML and sets up the buttons. The HTML is wrapped and
 * cleaned with Jsoup on the IO dispatcher, then given to the WebView on the main thread through
 * post. The share and save buttons both call shareImage, which captures the content view off the
 * main thread and reports the result on the main thread.
 */
package com.melderen.ieqt.kaoshi.activity

import android.Manifest
import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.InformationDetailModel
import com.melderen.ieqt.kaoshi.view.MyWebView
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import common.lib.core.base.utils.ImageUtils
import common.lib.core.base.utils.ShareUtils
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import common.permission.core.base.request.util.PermissionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity

class PosterActivity :  AdActivity() {

    companion object {
        /**
         * The "params_model" key must match the key that init reads.
         */
        fun start(context: Context, model: InformationDetailModel){
            context.startActivity<PosterActivity>("params_model" to model)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_poster
    }

    private var model: InformationDetailModel? = null
    override fun init() {
        val serializableExtra = intent.getSerializableExtra("params_model")
        // The extra must be present, because a null value fails this non-null cast.
        model = serializableExtra as InformationDetailModel

        // isEmpty is true for both null and "", so the !! on childText below only runs on
        // non-empty text.
        if(TextUtils.isEmpty(model?.childText)){
            Toast.makeText(
                        this@PosterActivity, "无可分享的内容", Toast.LENGTH_SHORT
                    ).show()
            finish()
            return
        }

        findViewById<TextView>(R.id.tvTitle).text = model?.title
        findViewById<TextView>(R.id.tvAppTips).text = "下载“${getText(R.string.app_name)}”，获得更多岗位信息"

        setWebViewContent(model?.childText!!)
        initClickListeners()

    }

    /**
     * Empty content only shows a toast, and the WebView is left untouched.
     */
    fun setWebViewContent(content: String) {
          if(TextUtils.isEmpty(content)){
                  Toast.makeText(
                      this@PosterActivity, "未获取到详情内容", Toast.LENGTH_SHORT
                   ).show()
                  return
          }
          lifecycleScope.launch(Dispatchers.IO) {
              // Wraps the fragment in a full page whose style forces 10px text on every element.
              val wrappedHtml = "<html><head><style>" +
                      "        * {" +
                      "            font-size: 10px !important;line-height:normal;" +
                      "        }" +
                      "        body {" +
                      "            font-size: 10px;line-height:normal;" +
                      "        }" +
                      "    </style></head><body><div style='font-size: 10px'>" +
                      content + "</div></body></html>"
                Log.d("setWebViewContent","setWebViewContent: $wrappedHtml")

                val doc = Jsoup.parse(wrappedHtml)
                val imgElements = doc.getElementsByTag("img")
                // The inline style is removed so that it cannot override width 100% and height
                // auto, which makes each image scale to the WebView's width.
                imgElements
                    ?.forEach { imgElement: Element ->
                        if(imgElement.hasAttr("style")){
                            imgElement.removeAttr("style")
                        }
                        imgElement.attr("width", "100%").attr("height", "auto")
                    }

                // Dropping href keeps the markup of the links but stops them from being followed
                // from the poster.
                val linkElements = doc.getElementsByTag("a")
                linkElements?.forEach {
                    if(it.hasAttr("href")){
                        it.removeAttr("href")
                    }
                }

               // The cleaned page is serialized here and base64-encoded before loading, so
               // characters such as '#' or '%' in the markup cannot cut the data off.
               val newHtmlContent = doc.html()

              // The coroutine runs on the IO dispatcher, so all WebView work is posted to the
              // view's UI thread.
              findViewById<MyWebView>(R.id.wvContent).post {
                      // JavaScript is enabled because onPageFinished injects a script with
                      // evaluateJavascript.
                      findViewById<MyWebView>(R.id.wvContent).settings.javaScriptEnabled = true
                      findViewById<MyWebView>(R.id.wvContent).webViewClient = object : WebViewClient() {
                          override fun onPageFinished(view: WebView?, url: String?) {
                              super.onPageFinished(view, url)
                              // After each load finishes, another 10px rule is added to the head,
                              // on top of the one in the wrapped page.
                              findViewById<MyWebView>(R.id.wvContent).evaluateJavascript(
                                  "(function() {" +
                                          "   var style = document.createElement('style');" +
                                          "   style.innerHTML = '* { font-size: 10px }';" +
                                          "   document.head.appendChild(style);" +
                                          " })();", null
                              )
                          }
                      }

                      // 加载 HTML 数据
                      findViewById<MyWebView>(R.id.wvContent).loadData(
                          Base64.encodeToString(newHtmlContent.toByteArray(),Base64.DEFAULT), "text/html; charset=utf-8", "base64")
                  }

          }

    }

    /**
     * When isShare is true the saved image is shared; when false it is only saved and a tip is
     * shown. The progress dialog is dismissed on both branches.
     */
    private fun shareImage(isShare: Boolean = true) {
        showProgress()
        lifecycleScope.launch(Dispatchers.IO) {
            // Captures the view with id viewContent; a null bitmap leads to the failure tip below.
            var bitmap = ImageUtils.getViewBitmap(findViewById(R.id.viewContent))

            if(bitmap != null){
                // The saved file's path is what the share call receives.
                val path = ImageUtils.saveBitmap(this@PosterActivity, bitmap)
         withContext(Dispatchers.Main){
             dismissProgressDialog()
             if (isShare) {
                 ShareUtils.shareImage(
                     this@PosterActivity,
                     path)
             } else {
                 showSuccessTip(findViewById(R.id.viewContent), "已保存至本地")
             }

             // The bitmap is recycled only after saving and sharing have been handled, since
             // neither needs it afterwards.
             bitmap.recycle()
             bitmap = null
         }
            }else{
                withContext(Dispatchers.Main){
                    dismissProgressDialog()
                    // The failure text depends on isShare: "分享失败" when sharing, "保存失败" when
                    // saving.
                    showFailTip(findViewById(R.id.viewContent), if (isShare) "分享失败" else "保存失败")
                }
            }
        }


    }

    /**
     * All three buttons use the same debounce, based on a timestamp stored for each view. For
     * example, after an accepted click at 1000 ms, a click at 1150 gives 150, which is not above
     * 200, so it is ignored; a click at 1250 is accepted. Checkable views skip this check.
     */
    private fun initClickListeners() {


        val okView: ImageView = findViewById(R.id.ivClose)
        val closeClickListener = View.OnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(okView) > 200 || view is Checkable) {
                setLastClickTime(okView, currentTimeMillis)

                finish()

            }
        }
        okView.setOnClickListener(closeClickListener)

        val shareView: ImageView = findViewById(R.id.ivShare)

        val shareClickListener = View.OnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(shareView) > 200 || view is Checkable) {
                setLastClickTime(shareView, currentTimeMillis)

                // Sharing starts only from onGranted, the only callback overridden here, so
                // denying the permission does nothing in this class.
                PermissionUtils.requestPermission(
            this,
            "用于分享保存的海报图片",
            object : PermissionUtils.Callback {
                override fun onGranted() {

                    shareImage()

                }
            },
            Manifest.permission.MANAGE_EXTERNAL_STORAGE)

            }
        }
        shareView.setOnClickListener(shareClickListener)


        val downloadImg: ImageView = findViewById(R.id.ivDownloadPoster)

        val downloadClickListener = View.OnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - getLastClickTime(downloadImg) > 200 || view is Checkable) {
                setLastClickTime(downloadImg, currentTimeMillis)

                // Same permission flow as sharing, but shareImage(false) only saves the image and
                // shows a tip.
                PermissionUtils.requestPermission(
            this,
            "用于保存海报图片",
            object : PermissionUtils.Callback {
                override fun onGranted() {

                    shareImage(false)

                }
            },
            Manifest.permission.MANAGE_EXTERNAL_STORAGE)

            }
        }
        downloadImg.setOnClickListener(downloadClickListener)

   }

}
