/*
 * Handles a tap on an answer option. It updates the options' isSelect flags, rebuilds the
 * question's selectOptions letters, enables the button only when at least one letter results,
 * restyles the button through the QuestionAdapter and redraws the option list. The options and the
 * option adapter arrive in Ref.ObjectRef boxes and are read at tap time, so the holder may replace
 * them after the listener is built.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melderen.ieqt.kaoshi.entity.OptionModel
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import com.melderen.ieqt.kaoshi.view.RadiusTextView
import kotlin.jvm.internal.Ref
import com.chad.library.adapter.base.listener.OnItemClickListener

class ChoiceOptionClickListener (
    private val model: QuestionModel,
    private val options: Ref.ObjectRef<List<OptionModel>>,
    private val button: RadiusTextView,
    private val adapter: QuestionAdapter,
    private val recyclerRef: Ref.ObjectRef<OptionAdapter>
) : OnItemClickListener {
    /**
     * The adapter parameter is the tapped list's adapter; this.adapter below is the
     * QuestionAdapter passed to the constructor.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A finished question ignores taps and keeps its selection.
        if (model.isFinished) {
            return
        }

        // Type 1 allows one answer: re-tapping the chosen option does nothing and tapping another
        // moves the selection. Other types flip the tapped option on or off.
        if (model.quesType == 1) {
            // Returns before any rebuild, so nothing is redrawn.
            if (options.element[position].isSelect) return

            options.element.forEachIndexed { index, optionModel ->
                optionModel.isSelect = index == position
            }
        } else {
            options.element[position].isSelect = !options.element[position].isSelect
        }

        model.selectOptions = ""
        // Letters come from list position, and only the first four options get one. Example:
        // options 0 and 2 selected build "A;C;".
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
        // Removes the last separator, e.g. "A;C;" to "A;C". An empty result means no selection and
        // disables the button.
        if (model.selectOptions.contains(";")) {
            model.selectOptions =
                model.selectOptions.substring(0, model.selectOptions.length - 1)
        }
        // Example: with only the fifth option selected no letter is added, so the button stays
        // disabled.
        button.isEnabled = model.selectOptions.isNotEmpty()
        this.adapter.styleButton(button)
        // The box may still be empty, in which case the redraw is skipped.
        recyclerRef.element?.notifyDataSetChanged()
    }
}
