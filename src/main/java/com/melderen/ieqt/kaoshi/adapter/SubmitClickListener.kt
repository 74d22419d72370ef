/*
 * Debounces taps on the submit control, logs each accepted tap, and forwards it as onSubmitAnswer
 * with the question's position in the adapter. The adapter-facing behavior matches
 * SubmitAnswerClickListener, so only the log line differs.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.util.Log
import android.view.View
import android.widget.Checkable
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

class SubmitClickListener(
    private val debouncedView: View,
    private val intervalMillis: Long,
    private val questionAdapter: QuestionAdapter,
    private val model: QuestionModel
):View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // Taps closer together than intervalMillis, measured from the time kept on debouncedView,
        // are dropped.
        val lastTime = getLastClickTime(debouncedView)

        // Ignore repeated clicks within the interval; checkable views always pass
        if (currentTime - lastTime > intervalMillis || debouncedView is Checkable) {
            setLastClickTime(debouncedView, currentTime)

            // The error-level log fires on each accepted tap, before the listener is checked for
            // null.
            Log.e("QuestionAdapter", "rtvSubmit: ")
            questionAdapter.listener?.onSubmitAnswer(questionAdapter.getItemPosition(model))
        }
    }
}
