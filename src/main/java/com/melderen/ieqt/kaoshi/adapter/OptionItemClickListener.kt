/*
 * Handles a tap on an answer option. It keeps a single selection across the shared option list and
 * records the choice on the question as a letter. It then enables and restyles the submit button
 * through QuestionAdapter and refreshes the sheet adapter when one exists.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melderen.ieqt.kaoshi.entity.OptionModel
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import com.melderen.ieqt.kaoshi.view.RadiusTextView
import kotlin.jvm.internal.Ref

class OptionItemClickListener(
    private val model:QuestionModel,
    private val options:Ref.ObjectRef<List<OptionModel>>,
    private val submitButton:RadiusTextView,
    private val questionAdapter: QuestionAdapter,
    private val sheetAdapter:Ref.ObjectRef<SheetAdapter?>
    ): OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A finished question, or a tap on the option that is already selected, leaves every state
        // unchanged.
        if(model.isFinished) return
        if(options.element[position].isSelect) return
        for (i in 0 until options.element.size) {
            options.element[i].isSelect = i==position
        }

        // Only indices 0 and 1 map to letters. For example, tapping position 2 selects that option
        // but leaves selectOptions empty, so the submit button is disabled.
        model.selectOptions=""
        for (j in options.element.indices){
            if (options.element[j].isSelect){
                when(j){
                    0->{
                        model.selectOptions="A"
                    }
                    1->{
                        model.selectOptions="B"
                    }
                }
            }
        }
        submitButton.isEnabled = model.selectOptions.isNotEmpty()
        questionAdapter.styleButton(submitButton)
        // sheetAdapter is read through its Ref at click time, so a null element just skips the
        // refresh.
        sheetAdapter.element?.notifyDataSetChanged()
    }
}
