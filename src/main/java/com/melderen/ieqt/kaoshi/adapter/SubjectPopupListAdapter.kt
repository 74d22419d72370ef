/*
 * Lists certificate types in a popup, marking the row at selectedPosition with selected text and a
 * visible check view.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.CertTypeModel

class SubjectPopupListAdapter :
    BaseCheckPositionAdapter<CertTypeModel, BaseViewHolder>(R.layout.qmui_list_item_popup_subject) {
    init {
        // The first item starts checked until selectedPosition is changed.
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: CertTypeModel) {
        val textView = holder.getView<TextView>(R.id.textViewTitle)
        textView.text = item.name
        // Uses the holder's adapter position, not a lookup of the item in the data; on unchecked
        // rows the check view is GONE and takes no space.
        val checked = selectedPosition == holder.adapterPosition
        textView.isSelected = checked
        holder.getView<View>(R.id.selectModel).visibility = if (checked) View.VISIBLE else View.GONE
    }

}
