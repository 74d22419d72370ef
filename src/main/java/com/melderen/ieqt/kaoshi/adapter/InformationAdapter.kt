/*
 * Binds paged information rows with a title, time and an optional province prefix. LoadMoreModule
 * lets the list request further pages.
 */
package com.melderen.ieqt.kaoshi.adapter

import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.InformationDataModel
import com.melderen.ieqt.kaoshi.view.MultipleTextView

class InformationAdapter : BaseCheckPositionAdapter<InformationDataModel, BaseViewHolder>(R.layout.item_information), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: InformationDataModel) {
        holder.setText(R.id.tvNewsTitle, item.title)
        val view =holder.getView<MultipleTextView>(R.id.tvNewsInfo)
        // Both branches assign the prefix because holders are recycled, so a province from an
        // earlier row must be cleared. For provinceName "X" the prefix is "X·".
        if(item.provinceName.isNullOrEmpty()){
            view.prefixText = ""
        }else{
            view.prefixText = item.provinceName+"·"
        }
        holder.setText(R.id.tvNewsTime, item.time)
    }

}
