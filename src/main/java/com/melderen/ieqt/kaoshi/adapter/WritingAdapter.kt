/*
 * Binds downloadable paper rows with a title, a download count and a size. When built with
 * hideLastDivider, it can hide the divider under the final row.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.WritingModel
import java.math.BigDecimal
import java.math.RoundingMode

class WritingAdapter(private val hideLastDivider:Boolean=false) :
    BaseQuickAdapter<WritingModel, BaseViewHolder>(R.layout.adapter_item_writing),LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: WritingModel) {
        holder.setText(R.id.textTitle,item.paperFileName)
        holder.setText(R.id.textViewWriteCount,item.downloadCount.toString()+"人下载")
        holder.setText(R.id.textViewSize,
            BigDecimal(item.fileSize).divide(BigDecimal(1024)).setScale(2, RoundingMode.HALF_UP).toString() + "MB")

        // When hideLastDivider is false, the divider's visibility is never set here and stays as
        // the layout gives it.
        if(hideLastDivider){
            if(getItemPosition(item)==itemCount-1)
                holder.getView<View>(R.id.viewDivider).visibility=View.GONE
            else
                holder.getView<View>(R.id.viewDivider).visibility=View.VISIBLE
        }
    }
}
