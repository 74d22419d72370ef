/*
 * Downloads the file behind one adapter item into the app's download folder and reports the result
 * on MainFragment. startDownload builds a unique save path, starts the request bound to the
 * fragment's lifecycle and routes the outcome to the companion handlers. Each handler dismisses
 * the loading indicator. Success shows a dialog that can't be cancelled, naming the saved
 * location, and failure shows error text on rv_list.
 */
package com.melderen.ieqt.kaoshi.fragment

import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import com.melderen.ieqt.kaoshi.App
import com.melderen.ieqt.kaoshi.R
import com.m7.imkfsdk.utils.FileUtils
import net.http.request.HttpClient
import com.qmuiteam.qmui.widget.dialog.QMUIDialog as Dialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction as DialogAction
import com.widget.library.core.popup.callback.Callback
import base.rx.life.LifecycleBinder
import app.ui.dialog.sheet.adapter.ContentAdapter as SpeedKnowledgeAdapter

class MainFragmentDownloadCallback(
    private val fragment: MainFragment,
    private val adapter: SpeedKnowledgeAdapter,
    private val position: Int
) : Callback.DownloadListener {

    companion object {
        fun onDownloadSuccess(fragment: MainFragment, savePath: String, s: String?) {
            MainFragment.dismissLoading(fragment)
            // Success from the request alone isn't enough: if no file exists at savePath, the
            // download is reported as failed.
            if (FileUtils.isExists(savePath)) {
                val dialog = Dialog.MessageDialogBuilder(MainFragment.getHostContext(fragment))
                dialog.setTitle("下载成功")
                val parent: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parent
                // Shows a friendlier location: with parent "/sd" and savePath "/sd/dl/a_1.pdf",
                // the message names "设备文件存储/dl/a_1.pdf".
                val storagePath = savePath.replace(parent, "设备文件存储")
                dialog.setMessage("已下载至" + storagePath)
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.addAction("确定", object : DialogAction.ActionListener {
                    override fun onClick(dialog: Dialog?, which: Int) {
                        dialog?.dismiss()
                    }
                })
                dialog.show()
            } else {
                MainFragment.showErrorText(fragment, fragment.findCachedViewById(R.id.rv_list) as RecyclerView?, "下载失败！！！")
            }
        }

        fun handleDownloadError(fragment: MainFragment, e: Throwable?) {
            MainFragment.dismissLoading(fragment)
            MainFragment.showErrorText(fragment, fragment.findCachedViewById(R.id.rv_list) as RecyclerView?, "下载失败！")
        }
    }

    override fun startDownload() {
        MainFragment.setLoadingText(fragment, "下载中...")

        val model = adapter.getItem(position)

        val downloadPath: String? = App.getInstance().getDownloadPath()
        val fileName: String? = model.fileName
        val timeStamp = System.currentTimeMillis()

        // Keeps the extension with its dot, e.g. ".pdf" for a URL ending in "report.pdf".
        val fileType: String = model.fileUrl.substring(model.fileUrl.lastIndexOf("."))
        // The timestamp keeps repeated downloads of one item from sharing a name: fileName "a/b"
        // at 1700 with ".pdf" becomes "a_b_1700.pdf" under downloadPath.
        val savePath = "$downloadPath/${toFileNamePart(fileName)}_${timeStamp}${toFileNamePart(fileType)}"

        val request = HttpClient.get(model.fileUrl).asDownload(savePath).to(LifecycleBinder.bind(fragment))


        request.subscribe({ s ->
            onDownloadSuccess(fragment, savePath, s)
        }, { e ->
            handleDownloadError(fragment, e)
        })
    }

    /**
     * Nothing to do here; the success and error handlers dismiss the loading indicator.
     */
    override fun onDownloadEnded() {}

    /**
     * Swaps both slash kinds for underscores so a name part can't add directory levels; null stays
     * null.
     */
    private fun toFileNamePart(value: String?): String? =
        value?.replace('/', '_')?.replace('\\', '_')
}
