/*
 * Applies one fetched page of related papers to both the fragment's relList and the adapter,
 * keeping the two in step. paperPage advances only after a page with data, so a failed or empty
 * response leaves it unchanged. A non-200 code, no data, or a page shorter than relPageSize ends
 * paging.
 */
package com.melderen.ieqt.kaoshi.fragment

import app.ui.dialog.sheet.adapter.RelModelAdapter
import com.melderen.ieqt.kaoshi.entity.BaseModel as Model
import com.melderen.ieqt.kaoshi.entity.RelModel

/**
 * 关联真题拉取成功的处理。
 */
internal class RelModelSuccessHandler(
    private val fragment: MainFragment,
    private val mAdapter: RelModelAdapter
) : (Model<List<RelModel>?>) -> Unit {

    override fun invoke(response: Model<List<RelModel>?>) {
        if (response.code != 200 || response.data.isNullOrEmpty()) {
            if (fragment.paperPage == 1) mAdapter.setNewInstance(null) // an empty first page (say, another province) empties the list
            mAdapter.loadMoreModule.loadMoreEnd()
            fragment.setPaperEnded(true)
            return
        }
        val data = response.data!!
        if (fragment.paperPage == 1) {
            fragment.relList.clear()
            fragment.relList.addAll(data)
            // toMutableList makes a new list, so the adapter and relList hold separate lists with
            // the same items.
            mAdapter.setNewInstance(data.toMutableList())
        } else {
            fragment.relList.addAll(data)
            mAdapter.addData(data)
        }
        fragment.paperPage++
        if (data.size < fragment.relPageSize) {
            // For example, with relPageSize 20, a page of 13 items ends paging here, while 20
            // items keep load-more open for the next page.
            mAdapter.loadMoreModule.loadMoreEnd()
            fragment.setPaperEnded(true)
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
    }
}
