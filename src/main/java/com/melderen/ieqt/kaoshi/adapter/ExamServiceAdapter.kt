/*
 * Shows a grid or list of icons where each item is a drawable resource id set on the row's image
 * view.
 */
package com.melderen.ieqt.kaoshi.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R

class ExamServiceAdapter : BaseCheckPositionAdapter<Int, BaseViewHolder>(R.layout.item_exam_service) {
    override fun convert(holder: BaseViewHolder, item: Int) {
       bindIcon(holder, item)
    }

    protected fun bindIcon(holder: BaseViewHolder, iconId: Int) {
        holder.setImageResource(R.id.ivIcon, iconId)
    }

}
