/*
 * Draws the answer sheet grid, one numbered cell per question, styled by whether the question was
 * answered and whether the answer was right.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.graphics.Color
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import org.jetbrains.anko.textColor

class SheetAdapter : BaseCheckPositionAdapter<QuestionModel, BaseViewHolder>(R.layout.adapter_item_sheet_grid),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: QuestionModel) {
        val textView = holder.getView<QMUIAlphaTextView>(R.id.textViewNumber)
        // Numbers are 1-based: the item at data index 0 shows "1".
        textView.text = "${getItemPosition(item) + 1}"
        // isCorrect is read only for finished questions; unfinished ones get the neutral style
        // whatever isCorrect holds.
        if (item.isFinished) {
            if (item.isCorrect) {
                textView.setBackgroundResource(R.drawable.shape_correct_bg)
                textView.textColor = Color.WHITE
            } else {
                textView.setBackgroundResource(R.drawable.shape_wrong_bg)
                textView.textColor = Color.parseColor("#CE192F")
            }
        } else {
            textView.setBackgroundResource(R.drawable.shape_normal_number_bg)
            textView.textColor = Color.parseColor("#B3B3B3")
        }
    }
}
