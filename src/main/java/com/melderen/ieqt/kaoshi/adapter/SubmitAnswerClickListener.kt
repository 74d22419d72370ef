/*
 * Debounces taps on a submit control and asks the adapter's listener to submit the answer at the
 * question's current position.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import android.widget.Checkable
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

class SubmitAnswerClickListener(
    private val debouncedView: View,
    private val intervalMillis: Long,
    private val questionAdapter: QuestionAdapter,
    private val model: QuestionModel
):View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // A tap passes only if more than intervalMillis has elapsed since the time stored on
        // debouncedView. For example, with an interval of 800 and a last click at 2000, a tap at
        // 2900 is accepted and becomes the new stored time.
        val lastTime = getLastClickTime(debouncedView)

        // Ignore repeated clicks within the interval; checkable views always pass
        if (currentTime - lastTime > intervalMillis || debouncedView is Checkable) {
            setLastClickTime(debouncedView, currentTime)

            // getItemPosition is resolved on each accepted tap, so the index follows any list
            // changes.
            questionAdapter.listener?.onSubmitAnswer(questionAdapter.getItemPosition(model))
        }
    }
}
