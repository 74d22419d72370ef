/*
 * Shows a Word document from a SpeedKnowledgeModel passed in the intent: it downloads the file,
 * converts it to HTML and loads the result into a WebView. init must run first, because it sets
 * the model and configures the WebView before startDownload uses both. The VIP state decides two
 * things: whether the content is covered by the blur and price panels, and whether the file is
 * saved to the download folder or to the cache. Results reach the views only while the activity is
 * alive.
 */
package com.melderen.ieqt.kaoshi.activity

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Checkable
import android.widget.Toast

import com.doris.word.html.WordToHtml
import com.melderen.ieqt.kaoshi.App
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeModel

import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_speed_download.*

import net.http.request.HttpClient

import lib.base.app.core.user.UserUtils as UserManager

import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

import com.rxjava.rxlife.RxLife

class SpeedDownloadActivity : AdActivity() {

    /**
     * Set only in init; once init gets past its check, the model is non-null and has a non-empty
     * fileUrl, which the later !! calls depend on.
     */
    private var model: SpeedKnowledgeModel? = null

    override fun init() {
        // A missing extra gives null rather than an exception, so the check below handles it.
        model = intent.getSerializableExtra("model") as SpeedKnowledgeModel?
        if (model == null || model!!.fileUrl.isNullOrEmpty()) {
            Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show()
            finish()
            // finish() does not stop this method, so without the return the rest of the setup
            // would run on a null or unusable model.
            return
        }

        topBar.setTitle(model?.fileName)
        val btnDoExam = topBar.addLeftImageButton(R.mipmap.icon_back_black, R.id.speed_download_back)
        btnDoExam.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated clicks within 200 ms
            if (currentTimeMillis - getLastClickTime(btnDoExam) > 200L || btnDoExam is Checkable) {
                setLastClickTime(btnDoExam, currentTimeMillis)
                finish()
            }
        }

        with(exam_web) {
            // Wide viewport plus overview mode fits the page width to the screen.
            settings.apply {
                allowFileAccess = true
                setSupportZoom(false)
                displayZoomControls = false
                builtInZoomControls = true

                setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL)
                useWideViewPort = true
                loadWithOverviewMode = true
            }

            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // Runs after every page load, including the converted document, so the largest
                    // text size is applied to whatever was loaded.
                    exam_web.settings.textSize = WebSettings.TextSize.LARGEST
                }
            }
        }

        refreshVipState()
        startDownload()
    }

    @SuppressLint("SetTextI18n")
    fun refreshVipState() {
        if (UserManager.instance.isVip()) {
            cons_blur.visibility = View.GONE
            exam_web.isScrollChange = true
            blur_price_cons.visibility = View.GONE
            val btnDownload = topBar.addRightTextButton("下载", R.id.speed_download_button)
            btnDownload.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                // Ignore repeated clicks within 200 ms
                if (currentTimeMillis - getLastClickTime(btnDownload) > 200L || btnDownload is Checkable) {
                    setLastClickTime(btnDownload, currentTimeMillis)
                }
            }
        } else {
            // Non-VIP users get the blur and price panels over the document, with isScrollChange
            // off.
            cons_blur.visibility = View.VISIBLE
            blur_price_cons.visibility = View.VISIBLE
            exam_web.isScrollChange = false
        }
    }

    fun startDownload() {
        // The progress dialog is dismissed in both the success and the error callback.
        showProgressDialog("加载中")
        // Example: fileName "Unit1" and fileUrl ".../a.docx" give
        // "<downloadDir>/Unit1_<millis>.docx"; the timestamp keeps repeated downloads from
        // overwriting each other.
        // Only a VIP's copy goes to the download folder ("下载" is theirs); others' copy is kept in the cache.
        val downloadDest = (if (UserManager.instance.isVip()) App.instance.downloadDir else App.instance.cachePath) + "/" + model?.fileName + "_" + System.currentTimeMillis() + if (model != null && model!!.fileUrl != null) model!!.fileUrl!!.substring(model!!.fileUrl!!.lastIndexOf(".")) else null
        // Both the download and the HTML conversion run on the io scheduler; only the result
        // reaches the main thread, and none once the screen is destroyed, which drops the
        // unfinished file.
        HttpClient.get(model?.fileUrl).asDownload(downloadDest)
            .map { WordToHtml.toHtml(downloadDest) }
            .subscribeOn(Schedulers.io())
            .doOnDispose { File(downloadDest).delete() }
            .to(RxLife.toMain(this))
            .subscribe({ src ->
                exam_web.loadUrl("file://$src")
                dismissProgressDialog()
            }) { throwable ->
                dismissProgressDialog()
                // A failure in either the download or the conversion ends here, and its message is
                // shown against topBar.
                showFailTip(topBar, throwable.message)
            }
    }

    /**
     * This layout provides topBar, exam_web, cons_blur and blur_price_cons, which are reached
     * through the synthetic import.
     */
    override fun getLayoutId() = R.layout.activity_speed_download
}
