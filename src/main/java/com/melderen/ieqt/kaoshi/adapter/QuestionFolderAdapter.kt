/*
 * Binds folder rows with a name and a count. The mode given at construction decides whether the
 * count is labelled as wrong questions or favorites.
 */
package com.melderen.ieqt.kaoshi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.CollectWrongModel
import com.melderen.ieqt.kaoshi.view.MultipleTextView

class QuestionFolderAdapter(private val mode: Int) : BaseQuickAdapter<CollectWrongModel,
        BaseViewHolder>(R.layout.item_question_folder) {

    override fun convert(holder: BaseViewHolder, item: CollectWrongModel) {
        holder.setText(R.id.tvTitle, item.name)
        // Mode 0 selects the wrong-question prefix, and any other value selects the favorites
        // prefix.
        if (mode == 0) {
            holder.getView<MultipleTextView>(R.id.tvFolderCount).setPrefixText("错题：")
        } else {
            holder.getView<MultipleTextView>(R.id.tvFolderCount).setPrefixText("收藏：")
        }
        // The count is shown as the text form of item.num after the prefix.
        holder.getView<MultipleTextView>(R.id.tvFolderCount).setContentText(item.num.toString())
    }
}
