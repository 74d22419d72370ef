/*
 * Handles the "add to wrong questions" button for one question, ignoring repeat clicks that come
 * within intervalMs. A click that passes this check either marks the model and tells the adapter's
 * listener, or shows a short toast.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import android.widget.Checkable
import android.widget.Toast
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import common.ui.base.base.extension.view.lastClickTime

class AddWrongClickListener(
    private val target: View,
    private val intervalMs: Long,
    private val model: QuestionModel,
    private val adapter: QuestionAdapter,
    private val button: QMUIAlphaImageButton,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentClickTime: Long = System.currentTimeMillis()
        // The last click time is kept on the target view itself. With intervalMs 500, a click at
        // 1300 after one at 1000 gives 300, so it is ignored; Checkable targets skip this check.
        if (currentClickTime - target.lastClickTime > intervalMs || target is Checkable) {
            target.lastClickTime = currentClickTime
            // Only a correct model not yet flagged is flagged. Every other model, including an
            // incorrect one, gets the toast.
            if (!model.isNeedAddWrong && model.isCorrect) {
                model.isNeedAddWrong = true
                button.isSelected = model.isNeedAddWrong
                adapter.listener?.onAddWrongClick(adapter.getItemPosition(model))
            } else {
                Toast.makeText(adapter.context, "已加入到错题集了哦~", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
