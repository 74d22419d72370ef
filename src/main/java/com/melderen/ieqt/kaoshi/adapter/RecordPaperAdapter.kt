/*
 * Binds paper file rows whose status icon is hidden in normal mode and visible in select mode.
 * setSelectMode switches the mode and rebinds every row. A caller can refresh one row with payload
 * 1, which updates only the icon's selected state and leaves the title alone.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.WritingModel

class RecordPaperAdapter : BaseQuickAdapter<WritingModel, BaseViewHolder>(R.layout.adapter_item_record_paper),
    LoadMoreModule {

    /**
     * 0 means normal mode; any other value turns on select mode.
     */
    private var selectMode = 0

    fun setSelectMode(selectMode: Int) {
        this.selectMode = selectMode
        notifyDataSetChanged()
    }

    fun getSelectMode(): Int {
        return selectMode
    }

    override fun convert(holder: BaseViewHolder, item: WritingModel) {
        val statusView = holder.getView<ImageView>(R.id.imageStatus)
        if (selectMode == 0) {
            statusView.visibility = View.GONE
        } else {
            statusView.visibility = View.VISIBLE
            statusView.isSelected = item.isSelect
        }
        holder.setText(R.id.textViewTitle, item.paperFileName)

    }

    // payload 1 only refreshes the selection state
    override fun convert(holder: BaseViewHolder, item: WritingModel, payloads: List<Any>) {
        // Only the first payload is checked; any value other than 1 falls back to the full bind.
        if (payloads[0] == 1)
            holder.getView<ImageView>(R.id.imageStatus).isSelected = item.isSelect
        else
            convert(holder, item)
    }
}
