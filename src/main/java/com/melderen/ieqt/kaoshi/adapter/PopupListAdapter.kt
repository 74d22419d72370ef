/*
 * Shows popup menu rows, each displaying a CommonModel title. The inherited selection starts at
 * the first row.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.CommonModel

class PopupListAdapter : BaseCheckPositionAdapter<CommonModel, BaseViewHolder>(R.layout.item_simple_menu) {
    init {
        // Runs at construction, so position 0 counts as selected before any user choice.
        selectedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: CommonModel) {

        val titleView = holder.getView<TextView>(R.id.tvName)
        titleView.text = item.title



    }

}
