/*
 * Debounces taps on a question and reports the question model with its current adapter position
 * through onQuestionClick.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import android.widget.Checkable
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

class QuestionClickListener(
    private val debouncedView: View,
    private val intervalMillis: Long,
    private val questionAdapter: QuestionAdapter,
    private val model:QuestionModel
): View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // The time comes from debouncedView, so taps within intervalMillis of the last accepted
        // one are dropped unless the view is checkable.
        val lastTime = getLastClickTime(debouncedView)

        // Ignore repeated clicks within the interval; checkable views always pass
        if (currentTime - lastTime > intervalMillis || debouncedView is Checkable) {
            setLastClickTime(debouncedView, currentTime)

            // The position is looked up at click time, so it reflects the list as it is when the
            // tap happens, not when the listener was created.
            questionAdapter.listener?.onQuestionClick(model, questionAdapter.getItemPosition(model))
        }
    }
}
