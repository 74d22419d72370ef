/*
 * Handles option taps in the answer sheet the same way as in the question list. It makes the
 * tapped option the only selected one, writes "A" or "B" into selectOptions, and enables the
 * submit button only when a letter was written. It then restyles the button and refreshes the
 * sheet adapter.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melderen.ieqt.kaoshi.entity.OptionModel
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import com.melderen.ieqt.kaoshi.view.RadiusTextView
import kotlin.jvm.internal.Ref

class SheetOptionItemClickListener(
    private val model:QuestionModel,
    private val options:Ref.ObjectRef<List<OptionModel>>,
    private val submitButton:RadiusTextView,
    private val questionAdapter: QuestionAdapter,
    private val sheetAdapter:Ref.ObjectRef<SheetAdapter?>
    ): OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps are ignored once the question is finished or when the option is already selected,
        // so nothing is re-rendered.
        if(model.isFinished) return
        if(options.element[position].isSelect) return
        for (i in 0 until options.element.size) {
            options.element[i].isSelect = i==position
        }
        // The selection is cleared before the scan, so a selected index other than 0 or 1, such as
        // 3, ends with an empty string and a disabled button.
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
        // The adapter inside the Ref may still be null, and then no refresh happens.
        sheetAdapter.element?.notifyDataSetChanged()
    }
}
