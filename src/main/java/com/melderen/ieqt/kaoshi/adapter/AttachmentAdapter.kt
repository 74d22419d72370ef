/*
 * Shows each attachment name string as the text of one row.
 */
package com.melderen.ieqt.kaoshi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R

class AttachmentAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_attachment) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvName, item)
    }

}
