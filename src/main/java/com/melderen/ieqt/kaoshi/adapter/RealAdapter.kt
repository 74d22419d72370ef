/*
 * Binds each RelModel row by setting only its paper name, so the rest of the row keeps its layout
 * state. Implementing LoadMoreModule gives the adapter a loadMoreModule for paged loading.
 */
package com.melderen.ieqt.kaoshi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.RelModel

/** The real-paper list of RealListActivity: the paper's name and a start button (tv_click). */
class RealAdapter : BaseQuickAdapter<RelModel, BaseViewHolder>(R.layout.item_real_paper), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: RelModel) {
        holder.setText(R.id.tv_name, item.paperFileName)
    }
}
