/*
 * Applies one page of knowledge points to the adapter and the fragment's speedKnowList, using
 * speedKnowPageNo and speedKnowPageSize for paging. The loading indicator is dismissed before any
 * check, so it closes on every response.
 */
package com.melderen.ieqt.kaoshi.fragment

import app.ui.dialog.sheet.adapter.ContentAdapter
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeResp

/**
 * 知识点拉取成功的处理。
 */
internal class SpeedKnowledgeSuccessHandler(
    private val fragment: MainFragment,
    private val mAdapter: ContentAdapter
) : (SpeedKnowledgeResp) -> Unit {

    override fun invoke(response: SpeedKnowledgeResp) {
        fragment.dismissLoading()
        if (response.code != 200 || response.data.isNullOrEmpty()) {
            mAdapter.loadMoreModule.loadMoreEnd()
            fragment.setNoMoreQuestions(true)
            return
        }
        val data = response.data!!
        // Page 1 replaces both lists, so a reload does not append to old items; later pages
        // append.
        if (fragment.speedKnowPageNo == 1) {
            mAdapter.setNewInstance(data)
            fragment.speedKnowList.clear()
            fragment.speedKnowList.addAll(data)
        } else {
            mAdapter.addData(data)
            fragment.speedKnowList.addAll(data)
        }
        fragment.speedKnowPageNo++
        if (data.size < fragment.speedKnowPageSize) {
            // For example, with a page size of 10, a page of 4 items ends loading, while 10 items
            // keep it open.
            mAdapter.loadMoreModule.loadMoreEnd()
            fragment.setNoMoreQuestions(true)
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
    }
}
