/*
 * Throttles taps on the feedback button. When the activity has questions, it opens an input dialog
 * whose submitted text goes to FeedbackSubmitAction. The throttle timestamp is kept on the target
 * view, so the interval applies to that view.
 */
package com.melderen.ieqt.kaoshi.activity

import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.Toast

import com.melderen.ieqt.kaoshi.dialog.InputDialog

import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

class FeedbackButtonClickListener constructor(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: RealQuestionActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // Ignore repeated clicks within the interval, except on checkable views
        if (currentTimeMillis - getLastClickTime(target) > intervalMillis || target is Checkable) {
            setLastClickTime(target, currentTimeMillis)
            val button = target as Button
            // This guard keeps FeedbackSubmitAction from indexing a null or empty question list,
            // and in that case only a short toast appears.
            if (activity.questionList.isNullOrEmpty()) {
                val toast: Toast = Toast.makeText(activity, "暂无题目反馈", 0)
                toast.show()
            } else {
                InputDialog(activity.mActivity, event = FeedbackSubmitAction(activity)).show()
            }
        }
    }
}
