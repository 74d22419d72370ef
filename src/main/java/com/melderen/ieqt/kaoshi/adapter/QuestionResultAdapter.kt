/*
 * Binds each answered question to a grid cell that shows its one-based place in the list. The cell
 * gets a correct or wrong background, and white or red text, according to isCorrect.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.QuestionModel

/** The result grid: question numbers, green when right, red when wrong. */
class QuestionResultAdapter : BaseQuickAdapter<QuestionModel, BaseViewHolder>(R.layout.item_question_result) {
    override fun convert(holder: BaseViewHolder, item: QuestionModel) {
        // getItemPosition finds the item in the data, so the third question reads 3.
        holder.setText(R.id.tv_number, "${getItemPosition(item) + 1}")
        holder.setBackgroundResource(R.id.ll_bg, if (item.isCorrect) R.drawable.shape_correct_bg else R.drawable.shape_wrong_bg)
        holder.setTextColor(R.id.tv_number, if (item.isCorrect) Color.WHITE else Color.parseColor("#CE192F"))
    }
}
