/*
 * Handles a failed related-paper fetch by showing an error text on the fragment's rv_list (null
 * when the fragment has no view), stopping load-more and flagging paper paging as ended.
 */
package com.melderen.ieqt.kaoshi.fragment

import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.sheet.adapter.RelModelAdapter
import com.melderen.ieqt.kaoshi.R

/**
 * 关联真题拉取失败的处理。
 */
internal class RelModelErrorHandler(
    private val fragment: MainFragment,
    private val mAdapter: RelModelAdapter
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        fragment.showErrorText(
            fragment.view?.findViewById<RecyclerView>(R.id.rv_list),
            "拉取真题出错"
        )
        mAdapter.loadMoreModule.loadMoreEnd()
        fragment.setPaperEnded(true)
    }
}
