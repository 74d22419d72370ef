/*
 * Binds job rows with a title, a time and an optional province prefix on the category view.
 */
package com.melderen.ieqt.kaoshi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.InformationDataModel
import com.melderen.ieqt.kaoshi.view.MultipleTextView

class MainJobAdapter : BaseQuickAdapter<InformationDataModel,
        BaseViewHolder>(R.layout.item_main_job) {
    override fun convert(holder: BaseViewHolder, item: InformationDataModel) {
        holder.setText(R.id.tvTitle, item.title)
        val view =holder.getView<MultipleTextView>(R.id.tvCategory)
        // Both branches set the prefix so a recycled holder drops the previous row's province. For
        // provinceName "X" the prefix is "X·".
        if(item.provinceName.isNullOrEmpty()){
            view.prefixText = ""
        }else{
            view.prefixText = item.provinceName+"·"
        }
        holder.setText(R.id.tvTime, item.time)
    }

}
