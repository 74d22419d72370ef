/*
 * Styles answer options for a question. Before the answer is finished, only whether the user
 * selected the option changes the look. After it is finished, correct options, wrong selections
 * and untouched options each get their own number icon, text color and status icon.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.OptionModel

class OptionAdapter : BaseQuickAdapter<OptionModel, BaseViewHolder>(R.layout.item_question_option) {


    override fun convert(holder: BaseViewHolder, item: OptionModel) {
        val tvNum = holder.getView<TextView>(R.id.tvOptionNum)
        val tvOption = holder.getView<TextView>(R.id.tvOption)
        val icStatus = holder.getView<ImageView>(R.id.icStatus)
        val icNum =holder.getView<ImageView>(R.id.icNum)

        // Only choice questions show a numbered label. For index 2 it reads "2.".
        if (item.isChoiceQuestion) {
            tvNum.visibility = View.VISIBLE
            tvNum.text = "${item.index}."
        } else {
            tvNum.visibility = View.GONE
        }
        // Option text may hold HTML markup, which is rendered as styled text.
        tvOption.text = Html.fromHtml(item.option)

        // Every branch sets the number icon, both text colors and the status view, because
        // recycled holders would otherwise keep another option's styling.
        if (item.isFinished) {//答题步骤
            // An option listed in correctIndies gets the correct styling even if the user did not
            // pick it.
            if (item.correctIndies.contains(item.index)) {//正确
                icNum.setImageResource(R.mipmap.ic_option_select)
                tvNum.setTextColor(Color.parseColor(lightTextColor))
                tvOption.setTextColor(Color.parseColor(lightTextColor))
                icStatus.visibility = View.VISIBLE
                icStatus.setImageResource(R.mipmap.ic_option_ok)

            } else {
                // A wrong option the user picked shows the wrong icon plus a warning status.
                if (item.isSelect) {//无正确答案
                    icNum.setImageResource(R.mipmap.ic_option_wrong)
                    tvNum.setTextColor(Color.parseColor(lightTextColor))
                    tvOption.setTextColor(Color.parseColor(lightTextColor))
                    icStatus.visibility = View.VISIBLE
                    icStatus.setImageResource(R.mipmap.ic_option_warning)
                } else {//无正确答案,也不是自己选择的
                    icNum.setImageResource(R.mipmap.ic_option_unselect)
                    tvNum.setTextColor(Color.parseColor(darkTextColor))
                    tvOption.setTextColor(Color.parseColor(darkTextColor))
                    icStatus.visibility = View.GONE
                }
            }

        } else {
            // Status icons are hidden until the answer is finished.
            icStatus.visibility = View.GONE

            if (item.isSelect) {
                icNum.setImageResource(R.mipmap.ic_option_select)
                tvNum.setTextColor(Color.parseColor(lightTextColor))
                tvOption.setTextColor(Color.parseColor(lightTextColor))
            } else {
                icNum.setImageResource(R.mipmap.ic_option_unselect)
                tvNum.setTextColor(Color.parseColor(darkTextColor))
                tvOption.setTextColor(Color.parseColor(darkTextColor))
            }
        }
    }

    /**
     * Declared after convert, but property initializers run at construction, so both are set
     * before any bind.
     */
    private val darkTextColor = "#2D2D2D"
    private val lightTextColor = "#FFFFFF"
}
