/*
 * Shows menu strings as rows and marks the row whose data position equals the inherited
 * selectedPosition as selected.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R

class DocTypeAdapter : BaseCheckPositionAdapter<String, BaseViewHolder>(R.layout.item_doc_type) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val menuView = holder.getView<TextView>(R.id.tvMenu)
        menuView.text = item
        // The position is found by looking the item up in the data list, not by the holder's
        // position.
        menuView.isSelected = getItemPosition(item) == selectedPosition

    }
}
