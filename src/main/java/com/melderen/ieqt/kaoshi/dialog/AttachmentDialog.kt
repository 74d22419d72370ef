/*
 * Bottom sheet that lists attachments parsed from two semicolon-separated strings, file names and
 * OSS paths, which are kept as parallel lists. initView parses both strings first and only then
 * builds the list and wires the buttons, because the adapter and the click handlers read those
 * lists. Download taps only pass both lists to the optional listener, plus a row index for a
 * single download, so the dialog downloads nothing itself. It reports itself as neither cancelable
 * nor draggable, and the close icon dismisses it.
 */
package com.melderen.ieqt.kaoshi.dialog

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.melderen.ieqt.kaoshi.adapter.AttachmentAdapter
import com.melderen.ieqt.kaoshi.base.BaseBottomSheetDialog
import common.ui.base.base.extension.view.singleClick
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.loginAndVip.ui.VipCenterActivity
import com.melderen.ieqt.kaoshi.view.MaxLimitRecyclerView

class AttachmentDialog(
    var mContext: Context,
    private val fileNameListString: String,
    private val fileOSSListString: String,
    val mListener: IClickListener?
) : BaseBottomSheetDialog(mContext) {
    private lateinit var listOssPath: MutableList<String>
    private lateinit var listFileName: MutableList<String>

    private fun initAdapter() {
        val adapter = AttachmentAdapter()
        findViewById<MaxLimitRecyclerView>(R.id.rvAttachment)!!.layoutManager =
            LinearLayoutManager(mContext)
        findViewById<MaxLimitRecyclerView>(R.id.rvAttachment)!!.adapter = adapter
        // The child-click listener below never fires for tvDownload unless that view is registered
        // here first.
        adapter.addChildClickViewIds(R.id.tvDownload)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvDownload -> {
                    // The row position indexes both lists, so the file names and OSS paths must
                    // match in order and in count.
                    mListener?.doSingleDownload(listOssPath, listFileName, position)
                }
            }
        }
        adapter.setList(listFileName)
    }

    private fun setListener() {
        findViewById<TextView>(R.id.tvAllDownload)!!.singleClick {
            mListener?.doAllDownload(listOssPath, listFileName)
        }
        findViewById<TextView>(R.id.tvOpenVip)!!.singleClick {
            VipCenterActivity.start(mContext)
        }
        findViewById<ImageView>(R.id.ivClose)!!.singleClick {
            dismiss()
        }
    }

    override fun getContentViewId(): Int = R.layout.dialog_attachment

    override fun isCancelable(): Boolean {
        return false
    }

    override fun isDraggable(): Boolean {
        return false
    }

    override fun initView() {
        // A trailing separator leaves an empty last element. For example, "a.pdf;b.pdf;" gives
        // a.pdf, b.pdf and an empty entry, and the empty entry is dropped. An empty string gives
        // one empty entry, which leaves an empty list.
        listFileName = fileNameListString.split(";") as MutableList<String>
        if (TextUtils.isEmpty(listFileName[listFileName.size - 1])) {
            listFileName.removeAt(listFileName.size - 1)
        }
        listOssPath = fileOSSListString.split(";") as MutableList<String>
        if (TextUtils.isEmpty(listOssPath[listOssPath.size - 1])) {
            listOssPath.removeAt(listOssPath.size - 1)
        }

        initAdapter()
        setListener()
    }

    interface IClickListener {
        // 全部下载
        fun doAllDownload(url: MutableList<String>, tag: MutableList<String>)

        // 单条下载
        fun doSingleDownload(
            url: MutableList<String>,
            fileName: MutableList<String>,
            position: Int
        )
    }
}
