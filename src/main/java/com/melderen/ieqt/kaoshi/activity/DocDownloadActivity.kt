/*
 * Shows downloadable documents in three tabs and saves a chosen file to the app's download folder.
 * Data flows from loadDocList, which fetches the list once and splits it by message type, to
 * showListForTab, which hands the current tab's list to the adapter. A download tap stores
 * selectedPosition and calls prepareAd, and onAdClosed then runs checkStorage. After storage
 * permission is granted, checkStorage opens a progress dialog and starts downloadFile and
 * reportDownload side by side. The progress, completion and error handlers all act on the one
 * downloadDialog field.
 */
package com.melderen.ieqt.kaoshi.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.melderen.ieqt.kaoshi.adapter.DocDownloadAdapter
import com.melderen.ieqt.kaoshi.adapter.DocTypeAdapter
import lib.base.app.core.user.UserUtils as UserManager
import com.common.lib.core.util.FileUtils
import common.ui.base.base.extension.view.lastClickTime
import common.permission.core.base.request.util.PermissionUtils

import com.melderen.ieqt.kaoshi.App
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.ad.AdActivity
import com.melderen.ieqt.kaoshi.entity.CommonResp
import com.melderen.ieqt.kaoshi.entity.GridSpaceItemDecoration
import com.melderen.ieqt.kaoshi.entity.MessageModel
import com.melderen.ieqt.kaoshi.entity.MessageResp
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity
import com.qmuiteam.qmui.widget.QMUIProgressBar

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_doc_download.*

import org.jetbrains.anko.startActivity

import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp

class DocDownloadActivity : AdActivity() {
    private lateinit var mAdapterDocDownload: DocDownloadAdapter
    private lateinit var mAdapterType: DocTypeAdapter
    private var downloadDialog: Dialog? = null
    /**
     * Carries the tapped row across the ad, because onAdClosed receives no position.
     */
    private var selectedPosition = 0
    /**
     * Also used by reportDownload: adding 4 to it gives the server message type of the tab's list.
     */
    private var tabType = 0 // 0 标准 1 笔试 2 面试
    /**
     * Filled only by loadDocList; showListForTab passes one of these lists to the adapter.
     */
    private val standardList = ArrayList<MessageModel>()
    private val writtenList = ArrayList<MessageModel>()
    private val interviewList = ArrayList<MessageModel>()

    companion object {
        // A user who is not logged in is sent to the login screen instead of this activity.
        fun start(context: Context) {
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<DocDownloadActivity>()
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_doc_download

    override fun init() {
        topBar.setTitle("资料下载")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener {
            // Ignore repeated clicks within 200 ms
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable view skips the 200 ms check and is let through on every click.
            if (currentTimeMillis - backButton.lastClickTime > 200L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                finish()
            }
        }
        setupDocRecycler()
        setupTypeRecycler()
        loadDocList()
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // Runs checkStorage on a later pass of the main thread's message queue, after onAdClosed
        // has returned.
        topBar.post {
            checkStorage(selectedPosition)
        }
    }

    private fun setupDocRecycler() {
        mAdapterDocDownload = DocDownloadAdapter(mContext)
        mAdapterDocDownload.setEmptyView(createEmptyView())
        rvDocInfo.layoutManager = LinearLayoutManager(mContext)
        rvDocInfo.adapter = mAdapterDocDownload
        // Child clicks reach the listener below only for ids registered here.
        mAdapterDocDownload.addChildClickViewIds(R.id.btnDownload)
        mAdapterDocDownload.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.btnDownload) {
                selectedPosition = position
                prepareAd()
            }
        }
    }

    private fun setupTypeRecycler() {
        rvDocType.layoutManager = GridLayoutManager(mContext, 3)
        rvDocType.addItemDecoration(GridSpaceItemDecoration(3, 0, 30))
        mAdapterType = DocTypeAdapter()
        rvDocType.adapter = mAdapterType
        mAdapterType.setList(arrayListOf("考试标准", "笔试大纲", "面试大纲"))
        mAdapterType.setOnItemClickListener { _, _, position ->
            if (mAdapterType.selectPosition(position)) {
                tabType = position
                showListForTab()
            }
        }
    }

    private fun checkStorage(position: Int) {
        PermissionUtils.requestPermission(
            this,
            "用于下载附件文件至本地。",
            object : PermissionUtils.Callback {
                @SuppressLint("SetTextI18n")
                override fun onGranted() {
                    // Each grant builds a new, non-cancelable dialog and overwrites the field. It
                    // closes only through the Ok button or onDownloadError.
                    downloadDialog = Dialog(mContext, R.style.downloadDialog)
                    downloadDialog?.setCancelable(false)
                    downloadDialog?.setCanceledOnTouchOutside(false)
                    downloadDialog?.setContentView(R.layout.dialog_download)
                    downloadDialog?.findViewById<QMUIProgressBar>(R.id.progressAttachment)?.setType(QMUIProgressBar.TYPE_CIRCLE)
                    downloadDialog?.show()
                    val tvOk = downloadDialog?.findViewById<TextView>(R.id.tvOk)
                    tvOk?.visibility = View.GONE
                    downloadDialog?.findViewById<QMUIProgressBar>(R.id.progressAttachment)?.maxValue =
                        100
                    val model = mAdapterDocDownload.getItem(position) as MessageModel
                    // Joins the title and the name FileUtils gives, separated by a space. A title
                    // that contains path parts is caught by the directory check in downloadFile.
                    val fileName = "${model.title} ${FileUtils.getFileName(model.fileUrl)}"
                    downloadDialog?.findViewById<TextView>(R.id.tvDownloadMsg)?.text =
                        "文件下载路径：文件管理/Download/${mContext.getText(R.string.app_name)}\n" + "\n" + fileName
                    downloadFile(model.fileUrl, fileName)
                    // The report is sent as soon as the download starts, without waiting for it to
                    // finish.
                    reportDownload(position)
                }
            },
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun loadDocList() {
        showLoading("正在加载...")
        val request = RxHttp.postForm("api/teacherCertification/getTeacherCertificationMessageList")
        request.add("userId", UserManager.getInstance().getUserId())
        request.add("type", "资料下载")
        request.asClass(MessageResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                // Only code 200 with a non-empty list replaces the tab lists. Otherwise the lists
                // keep their earlier contents, which are empty on first load, so the empty view
                // shows.
                if (it.code == 200 && it.data?.isNotEmpty() == true) {
                    writtenList.clear()
                    standardList.clear()
                    interviewList.clear()
                    // Message types 4, 5 and 6 belong to the three tabs
                    (it.data ?: ArrayList()).forEach { msg ->
                        when (msg.type) {
                            4 -> standardList.add(msg)
                            5 -> writtenList.add(msg)
                            6 -> interviewList.add(msg)
                        }
                    }
                } else {
                    showFailTip(topBar, "未获取到数据01")
                }
                // Runs on both branches so the adapter always reflects the current tab.
                showListForTab()
                dismissProgressDialog()
            }, {
                showListForTab()
                dismissProgressDialog()
                showFailTip(topBar, "未获取到数据02")
            })
    }

    private fun showListForTab() {
        when (tabType) {
            0 -> mAdapterDocDownload.setList(standardList)
            1 -> mAdapterDocDownload.setList(writtenList)
            2 -> mAdapterDocDownload.setList(interviewList)
        }
    }

    private fun downloadFile(url: String, fileName: String) {
        val filePath = "${App.getInstance().getDownloadPath()}/$fileName"

        val baseDir = File("${App.getInstance().getDownloadPath()}/").canonicalFile
        val target = File(filePath).canonicalFile
        // Both paths are made canonical, so a name such as "../x" resolves outside baseDir and is
        // rejected. Path.startsWith compares whole name elements, so a sibling folder whose name
        // only begins with the base name does not pass. A name that resolves to baseDir itself is
        // rejected too.
        if (target == baseDir || !target.toPath().startsWith(baseDir.toPath())) {
            onDownloadError(IllegalArgumentException("文件名无效"))
            return
        }

        // A file already at the path is treated as downloaded and shown as complete with no
        // request made.
        if (File(filePath).exists()) {
            showDownloadComplete()
            return
        }

        // Progress callbacks arrive on the main thread and set the dialog's bar, whose maxValue
        // checkStorage set to 100. On error, the partial file is deleted before the error is
        // shown.
        RxHttp.get(url)
            .asDownload(filePath, AndroidSchedulers.mainThread()) { progress ->
                onDownloadProgress(progress.progress)
            }
            // A download cut short by leaving the screen or by an error leaves no partial file,
            // which the exists check above would take as downloaded.
            .doOnDispose { File(filePath).delete() }
            .to(RxLife.toMain(this))
            .subscribe({ showDownloadComplete() }, { File(filePath).delete(); onDownloadError(it) })
    }

    private fun showDownloadComplete() {
        // Fills the bar even on the already-downloaded path, where no progress callbacks ran.
        downloadDialog?.findViewById<QMUIProgressBar>(R.id.progressAttachment)?.progress = 100
        downloadDialog?.findViewById<TextView>(R.id.tvDownloadTitle)?.text = "下载完成"
        downloadDialog?.findViewById<TextView>(R.id.tvOk)?.visibility = View.VISIBLE
        val tvOk = downloadDialog?.findViewById<TextView>(R.id.tvOk)
        if (tvOk != null) {
            // Only reached when the dialog exists. The Ok button, hidden while downloading, is the
            // only way to close the non-cancelable dialog after success.
            tvOk.setOnClickListener {
                // Ignore repeated clicks within 200 ms
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - tvOk.lastClickTime > 200L || tvOk is Checkable) {
                    tvOk.lastClickTime = currentTimeMillis
                    downloadDialog?.dismiss()
                }
            }
        }
    }

    private fun reportDownload(position: Int) {
        val request = RxHttp.postForm("api/teacherCertification/addUserDownloadData")
        request.add("userId", UserManager.getInstance().getUserId())
        // For example, the interview tab (2) reports type 6, the type loadDocList sorts into
        // interviewList.
        request.add("type", tabType + 4)
        request.add(
            "teacherCertificationMessageId",
            (mAdapterDocDownload.getItem(selectedPosition) as MessageModel).id
        )
        request.asClass(CommonResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                // On a successful response the row's count is raised by one and setData redraws
                // that row.
                val model = mAdapterDocDownload.getItem(position) as MessageModel
                model.downloadCount = model.downloadCount + 1
                mAdapterDocDownload.setData(position, model)
            })
    }

    private fun onDownloadProgress(progress: Int) {
        // Called only from the download callbacks on the main thread, so it updates the view
        // directly.
        downloadDialog?.findViewById<QMUIProgressBar>(R.id.progressAttachment)?.progress = progress
    }

    private fun onDownloadError(throwable: Throwable) {
        // Invalid names and failed downloads both end here: the dialog closes and the exception
        // message is shown in a short toast.
        downloadDialog?.dismiss()
        Toast.makeText(this, "下载失败：${throwable.message}", Toast.LENGTH_SHORT).show()
    }

    /**
     * The adapter shows this image when the current tab's list is empty.
     */
    private fun createEmptyView(): View = ImageView(mContext).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setImageResource(R.drawable.empty)
    }
}
