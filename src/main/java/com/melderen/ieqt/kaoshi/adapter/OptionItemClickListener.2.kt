package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melderen.ieqt.kaoshi.entity.OptionModel
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import com.melderen.ieqt.kaoshi.view.RadiusTextView
import kotlin.jvm.internal.Ref
import app.recycler.base.core.helper.listener.OnItemClickListener
import app.common.base.core.adapter.OptionAdapter

class OptionItemClickListener(
    private val model: QuestionModel,
    private val options: Ref.ObjectRef<List<OptionModel>>,
    private val button: RadiusTextView,
    private val adapter: QuestionAdapter,
    private val recyclerRef: Ref.ObjectRef<OptionAdapter>
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (model.isFinished) {
            return
        }

        // quesType 1 is single choice: tapping the already-selected option returns early, so the
        // answer can't be cleared. Other types toggle the tapped option.
        if (model.quesType == 1) {
            if (options.element[position].isSelect) return

            options.element.forEachIndexed { index, optionModel ->
                optionModel.isSelect = index == position
            }
        } else {
            options.element[position].isSelect = !options.element[position].isSelect
        }

        model.selectOptions = ""
        // Only indices 0 to 3 map to letters. A fifth option can be selected but never appears
        // here. Example: B and D selected gives "B;D;".
        options.element.forEachIndexed { index, option ->
            if (option.isSelect) {
                when (index) {
                    0 -> {
                        model.selectOptions += "A;"
                    }
                    1 -> {
                        model.selectOptions += "B;"
                    }
                    2 -> {
                        model.selectOptions += "C;"
                    }
                    3 -> {
                        model.selectOptions += "D;"
                    }
                }
            }
        }
        // Trims the trailing ";", so "B;D;" becomes "B;D". With nothing selected the string stays
        // empty and the button is disabled.
        if (model.selectOptions.contains(";")) {
            model.selectOptions =
                model.selectOptions.substring(0, model.selectOptions.length - 1)
        }
        button.isEnabled = model.selectOptions.isNotEmpty()
        QuestionAdapter.styleButton(this.adapter, button)
        recyclerRef.element?.notifyDataSetChanged()
    }
}
