/*
 * Shows one information entry fetched by id, renders its HTML body in a WebView, and lets the user
 * download its attachments after an ad has been shown. init checks the id, builds the top bar and
 * fetches the detail. setWebViewContent then cleans the HTML off the main thread and loads it as
 * base64, locking and blurring it for non-VIP users. Attachment choices from AttachmentDialog are
 * stored in fields with pendingRequest set before prepareAd; when onAdClosed runs, onTopBarReady
 * reads those fields and starts showDownloadDialog. downloadFile walks the list one file at a time
 * through currentIndex and progressOffset, and onDownloadComplete resets the index and offers a
 * button that closes the dialogs.
 */
package com.melderen.ieqt.kaoshi.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Checkable
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.melderen.ieqt.kaoshi.App
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.dialog.AttachmentDialog
import com.melderen.ieqt.kaoshi.entity.InformationDetailModel
import com.melderen.ieqt.kaoshi.entity.InformationDetailResp
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity
import com.qmuiteam.qmui.widget.QMUIProgressBar
import common.ui.base.base.extension.view.lastClickTime
import lib.base.app.core.user.UserUtils
import org.jsoup.Jsoup
import base.rx.life.LifecycleBinder
import common.permission.core.base.request.util.PermissionUtils
import java.io.File
import kotlinx.android.synthetic.main.activity_information_detail.*
import kotlinx.android.synthetic.main.dialog_attachment_download.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.http.request.HttpClient
import org.jetbrains.anko.startActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class InformationDetailActivity : AdActivity() {

    /**
     * Id read from the "params_id" extra; init closes the screen when it is empty or not above
     * zero, and queryDetail sends it as radarId.
     */
    private var paramsId = ""

    /**
     * Body of the last successful response; it stays null until queryDetail succeeds, and until
     * then sharing falls back to an empty model and the attachment button reports nothing found.
     */
    private var detailModel: InformationDetailModel? = null
    private var attachmentDialog: AttachmentDialog? = null
    /**
     * Lists handed over by AttachmentDialog's callbacks and kept until the ad closes;
     * onTopBarReady checks that they are non-null before it downloads anything.
     */
    private var ossPathList: List<String>? = null
    private var fileNameList: List<String>? = null
    /**
     * Position in ossPathList of the file being downloaded. doSingleDownload sets it to the chosen
     * row, a batch starts it at 0 and advances it, and onDownloadComplete resets it to 0.
     */
    private var currentIndex = 0
    /**
     * Progress already earned by the finished files of a batch, 100 per file, which is added to
     * the current file's percentage.
     */
    private var progressOffset = 0
    /**
     * -1 means nothing is waiting for the ad to close. REQUEST_DOWNLOAD means onTopBarReady must
     * start the stored download; it then clears the flag back to -1 so a later ad does not repeat
     * the download.
     */
    private var pendingRequest = -1
    private val REQUEST_DOWNLOAD = 101
    /**
     * True for download-all, which sums progress over all files and makes the finish button close
     * AttachmentDialog as well.
     */
    private var allDownload: Boolean = false
    private var downloadDialog: Dialog? = null

    companion object {
        /**
         * A logged-in user gets the screen opened with the id as the "params_id" extra; anyone
         * else is sent to the login screen instead.
         */
        fun start(context: Context, id: String) {
            if (UserUtils.getInstance().isLogin()) {
                context.startActivity<InformationDetailActivity>("params_id" to id)
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_information_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so before the layout and its WebView exist; it lets the
        // WebView draw its whole document rather than only the visible part.
        WebView.enableSlowWholeDocumentDraw()
        super.onCreate(savedInstanceState)
    }

    override fun init() {
        paramsId = intent.getStringExtra("params_id") ?: ""

        // An empty id, or one of zero or less, ends the screen with a toast before any view setup
        // or request.
        if (TextUtils.isEmpty(paramsId) || paramsId.toLong() <= 0) {
            Toast.makeText(this, "未找到该条数据详情", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        topBar.setTitle("详情信息")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // Clicks within 200 ms of the last accepted one are ignored; each button in this class
            // uses the same guard.
            if (currentTime - backButton.lastClickTime > 200 || backButton is Checkable) {
                backButton.lastClickTime = currentTime
                finish()
            }
        }
        val rightButton = topBar.addRightImageButton(R.mipmap.share, R.id.top_bar_right_image_btn)
        rightButton.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - rightButton.lastClickTime > 200 || rightButton is Checkable) {
                rightButton.lastClickTime = currentTime
                // Sharing before the detail has loaded passes an empty model.
                PosterActivity.start(mContext, detailModel ?: InformationDetailModel())
            }
        }
        // Only a VIP user gets the WebView unlocked here; for other users setWebViewContent
        // applies the lock once content arrives.
        if (UserUtils.getInstance().isVip()) {
            initWebView()
        }
        refreshVipButton()
        queryDetail()
        initClickListener()
    }


    /**
     * Unlocks the WebView and updates the button text when the VIP state changes; onTopBarReady
     * also calls it directly for a VIP user.
     */
    override fun onVipStatusChanged() {
        super.onVipStatusChanged()
        initWebView()
        refreshVipButton()
    }

    override fun onAdClosed() {
        // Posted to the top bar's message queue, so onTopBarReady runs on the main thread after
        // the current callback returns.
        topBar.post { onTopBarReady() }
    }

    private fun onTopBarReady() {
        // Any missing piece (no detail, no attachment names or no stored lists) ends with a tip
        // and no download. The flag is cleared first, so the download is not retried.
        if (pendingRequest == REQUEST_DOWNLOAD) {
            pendingRequest = -1
            if (detailModel == null) {
                showInfoTip(tvAttachment, "附件获取失败")
                return
            }

            if (TextUtils.isEmpty(detailModel?.childTextFileName) ||
                ossPathList == null || fileNameList == null) {
                showInfoTip(tvAttachment, "附件获取失败")
                return
            }
            showDownloadDialog(detailModel?.childTextFileName!!, ossPathList!!, fileNameList!!, allDownload)
        }
        // An ad does not lift the blur: only a VIP user gets the content opened.
        if (UserUtils.getInstance().isVip()) {
            onVipStatusChanged()
        }
    }

    private fun queryDetail() {
        showProgressDialog("正在加载...")
        // Sends userId and radarId. The result is bound to this activity's lifecycle through
        // LifecycleBinder, and both success and failure close the progress dialog.
        HttpClient.post("api/getRadarDataById")
            .apply {
                add("userId", UserUtils.getInstance().userId)
                add("radarId", paramsId)
            }
            .asClass(InformationDetailResp::class.java)
            .to(LifecycleBinder.bind(this))
            .subscribe({
                // A response with another code or with no object leaves the views empty and
                // detailModel as it was.
                if (it.code == 200 && it.`object` != null) {
                    detailModel = it.`object` ?: InformationDetailModel()
                    tvInfoTitle.text = detailModel?.title ?: ""
                    tvInfoTag.text = detailModel?.provinceName ?: ""
                    tvInfoTime.text = detailModel?.time ?: ""
                    // The attachment entry is shown only when the detail names at least one file.
                    tvAttachment.visibility = if (TextUtils.isEmpty(detailModel?.childTextFileName))
                        View.GONE else View.VISIBLE
                    setWebViewContent(detailModel?.childText ?: "")
                }
                dismissProgressDialog()
            }, {
                dismissProgressDialog()
                // On a failed request the WebView is unlocked and unblurred, so no blur overlay
                // covers the empty page.
                initWebView()
                showErrorTip(topBar, "未获取到详情信息")
            })
    }

    private fun setWebViewContent(content: String) {
        if (TextUtils.isEmpty(content)) {
            initWebView()
            Toast.makeText(this, "未获取到详情内容", Toast.LENGTH_SHORT).show()
            return
        }
        // A body with an iframe is replaced by a single line pointing to the attachment. The blur
        // is skipped for such a body later on, because content still holds the original text.
        val contentNew = if (content.contains("iframe")) {
            "<div>具体公告内容请查看附件</div>"
        } else {
            content
        }
        // Parsing and rewriting run on Dispatchers.Default; view work goes back to the main thread
        // through topBar.post and withContext(Dispatchers.Main).
        lifecycleScope.launch(Dispatchers.Default) {
            val document = Jsoup.parse(contentNew)
            // Images fit the screen width
            document.getElementsByTag("img")?.forEach {
                if (it.hasAttr("style")) {
                    it.removeAttr("style")
                }
                it.attr("width", "100%").attr("height", "auto")
            }
            // Links are not followed
            document.getElementsByTag("a")?.forEach {
                // Removing href keeps the link text but leaves nothing to navigate to.
                if (it.hasAttr("href")) {
                    it.removeAttr("href")
                }
            }
            val doc = document.html()
            topBar.post {
                // Encoded as base64 so that characters such as '#' or '%' in the HTML are not read
                // as URL syntax by loadData.
                val newChildTextBytes = doc.toByteArray()
                val encoded = Base64.encodeToString(newChildTextBytes, Base64.DEFAULT)
                wvInformation.loadData(encoded, "text/html; charset=utf-8", "base64")
            }

            withContext(Dispatchers.Main) {
                // VIP status is checked again here because it may have changed while parsing ran.
                if (UserUtils.getInstance().isVip()) {
                    initWebView()
                } else {
                    // Without membership the content cannot be selected or scrolled and stays blurred
                    wvInformation.setOnLongClickListener { true }
                    wvInformation.isLongClickable = false
                    // Returning true for move events consumes them, which stops scrolling; taps
                    // and other events still reach the WebView.
                    wvInformation.setOnTouchListener { _, event ->
                        event.action == MotionEvent.ACTION_MOVE
                    }
                    refreshVipButton()
                    // The check uses the original content, so a body replaced by the attachment
                    // note is never blurred.
                    if (content.contains("iframe")) {
                        blurView.visibility = View.GONE
                        tvOpenVipUnlock.visibility = View.GONE
                    } else {
                        blurView.visibility = View.VISIBLE
                        tvOpenVipUnlock.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun initWebView() {
        // Undoes the lock from setWebViewContent: long clicks are no longer consumed, and touch
        // handling returns the result of super.onTouchEvent instead of swallowing move events.
        wvInformation.setOnLongClickListener { false }
        wvInformation.isLongClickable = true
        wvInformation.setOnTouchListener { _, event ->
            super.onTouchEvent(event)
        }
        blurView.visibility = View.GONE
        tvOpenVipUnlock.visibility = View.GONE
        refreshVipButton()
    }

    private fun refreshVipButton() {
        // Members see their VIP text; everyone else sees a prompt to join.
        tvOpenVip.text = if (UserUtils.getInstance().isVip()) {
            UserUtils.getInstance().vipText
        } else {
            "开通会员后查看"
        }
    }

    private fun initClickListener() {
        tvOpenVip.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - tvOpenVip.lastClickTime > 200 || tvOpenVip is Checkable) {
                tvOpenVip.lastClickTime = currentTime
                // Shows an ad. While pendingRequest is -1, onTopBarReady only unlocks the content,
                // and only if the user is VIP by then.
                prepareAd()
            }
        }
        tvOpenVipUnlock.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - tvOpenVipUnlock.lastClickTime > 200 || tvOpenVipUnlock is Checkable) {
                tvOpenVipUnlock.lastClickTime = currentTime
                prepareAd()
            }
        }
        tvAttachment.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - tvAttachment.lastClickTime > 200 || tvAttachment is Checkable) {
                tvAttachment.lastClickTime = currentTime
                val model = detailModel
                if (model != null && !TextUtils.isEmpty(model.childTextFileName)) {
                    // The dialog gets the attachment names and ossFilePath (empty if null) and
                    // reports the user's choice through IClickListener.
                    attachmentDialog = AttachmentDialog(mContext, model.childTextFileName!!,
                        model.ossFilePath ?: "",
                        object : AttachmentDialog.IClickListener {
                        // A single download stores the chosen position and both lists, then waits
                        // for the ad before anything is fetched.
                        override fun doSingleDownload(ossPaths: MutableList<String>, fileNames: MutableList<String>, postion: Int) {
                            pendingRequest = REQUEST_DOWNLOAD
                            currentIndex = postion
                            ossPathList = ossPaths
                            fileNameList = fileNames
                            allDownload = false
                            prepareAd()
                        }

                        override fun doAllDownload(ossPaths: MutableList<String>, fileNames: MutableList<String>) {
                            pendingRequest = REQUEST_DOWNLOAD
                            currentIndex = 0
                            // progressOffset is reset only here; a single download never reads it.
                            progressOffset = 0
                            ossPathList = ossPaths
                            fileNameList = fileNames
                            allDownload = true
                            prepareAd()
                        }
                    })
                    attachmentDialog?.show()
                    return@setOnClickListener
                }
                showInfoTip(tvAttachment, "未获取到附件")
            }
        }
    }

    private fun showDownloadDialog(fileName: String, ossPaths: List<String>, fileNames: List<String>, allClick: Boolean) {
        // The dialog and the download start only in onGranted; this callback handles only the
        // granted case.
        PermissionUtils.requestPermission(this, "用于下载附件文件至本地。", object : PermissionUtils.Callback {
            @SuppressLint("SetTextI18n")
            override fun onGranted() {
                downloadDialog = Dialog(mContext, R.style.Dialog_Fullscreen)
                downloadDialog?.setCancelable(false)
                downloadDialog?.setCanceledOnTouchOutside(false)
                downloadDialog?.setContentView(R.layout.dialog_attachment_download)
                downloadDialog?.progressAttachment?.setType(QMUIProgressBar.TYPE_CIRCLE)
                downloadDialog?.show()
                downloadDialog?.tvOk?.visibility = View.GONE
                // Example: downloading all of 3 files gives a maximum of 300, with each file
                // filling 100 of it.
                downloadDialog?.progressAttachment?.maxValue = if (allClick) 100 * ossPaths.size else 100
                // For download-all the names come from childTextFileName, with each ';' turned
                // into a line break; a single download shows only the chosen file.
                val names = if (allClick) fileName.replace(";", "\n") else fileNames[currentIndex]
                downloadDialog?.tvDownloadMsg?.text = "文件下载路径：文件管理/Download/${mContext.getText(R.string.app_name)}\n\n$names"
                // Starts at currentIndex, which is 0 for download-all and the chosen row for a
                // single file.
                downloadFile(ossPaths[currentIndex], fileNames[currentIndex], ossPaths, fileNames, allClick)
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE")
    }

    private fun downloadFile(ossPathNew: String, fileNameNew: String, ossPathsNew:List<String>, fileNamesNew: List<String>, allClickNew: Boolean) {
        // Saved where the dialog says (the download folder, as DocDownloadActivity), not the cache.
        val cachePath = "${App.getInstance().downloadPath}/${fileNameNew}"
        // A file name such as "../x" that resolves outside the download folder is rejected before
        // anything is written.
        if (!isInsideFolder("${App.getInstance().downloadPath}/", cachePath)) {
            downloadDialog?.dismiss()
            Toast.makeText(this@InformationDetailActivity, "下载失败：文件名无效", Toast.LENGTH_SHORT).show()
            return
        }
        File(cachePath).apply {
            // A file already in the download folder counts as downloaded and no request is made;
            // a batch goes on with its next file.
            if (exists()) {
                // The last index is size - 1, so with 3 files the chain stops after index 2 and
                // calls onDownloadComplete.
                if (currentIndex < ossPathsNew.size - 1 && allClickNew) {
                    progressOffset += 100
                    currentIndex++
                    downloadFile(ossPathsNew[currentIndex], fileNamesNew[currentIndex], ossPathsNew, fileNamesNew, true)
                } else {
                    onDownloadComplete(allClickNew)
                }
                return
            }
        }
        HttpClient.get(ossPathNew)
            .asDownload(cachePath, AndroidSchedulers.mainThread(), {
                // Example: in a batch of 3, the second file at 40 percent has an offset of 100 and
                // shows 140 of 300.
                val progress = if (allClickNew) progressOffset + it.progress else it.progress
                downloadDialog?.progressAttachment?.progress = progress
            }).subscribe({
                // Each next file starts only from the previous file's success callback, so the
                // files download one after another.
                if (currentIndex < ossPathsNew.size - 1 && allClickNew) {
                    progressOffset += 100
                    currentIndex++
                    downloadFile(ossPathsNew[currentIndex], fileNamesNew[currentIndex], ossPathsNew, fileNamesNew, true)
                } else {
                    onDownloadComplete(allClickNew)
                }
            }, {
                // On any failure the dialog closes and the remaining files of a batch are not
                // fetched.
                downloadDialog?.dismiss()
                Toast.makeText(this@InformationDetailActivity, "下载失败：${it.message}", Toast.LENGTH_SHORT).show()
            })
    }

    private fun isInsideFolder(folder: String, path: String): Boolean {
        // Both paths are canonicalised, which resolves '..' and symbolic links, before they are
        // compared. Example: folder /d and path /d/../x give prefix /d/ and /x, which fails. The
        // trailing separator also stops /d2/x from matching /d.
        val basePath = File(folder).canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return File(path).canonicalPath.startsWith(prefix)
    }

    private fun onDownloadComplete(allClickNew: Boolean) {
        // Resets the index so a later download starts from the beginning. The bar is filled to its
        // maximum even when files were skipped because they already existed.
        currentIndex = 0
        downloadDialog?.progressAttachment?.progress = downloadDialog?.progressAttachment?.maxValue ?: 100
        downloadDialog?.tvDownloadTitle?.text = "下载完成"
        downloadDialog?.tvOk?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > 200 || this is Checkable) {
                    lastClickTime = currentTime
                    downloadDialog?.dismiss()
                    // After a single-file download, AttachmentDialog is left open.
                    if (allClickNew) {
                        attachmentDialog?.dismiss()
                    }
                }
            }
        }
    }

}
