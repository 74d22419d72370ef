/*
 * Handles clicks on the feedback control with the same interval debounce. It first checks that the
 * activity has questions, then opens an InputDialog whose submit action is a FeedbackSubmitter
 * bound to that activity.
 */
package com.melderen.ieqt.kaoshi.activity

import android.view.View
import android.widget.Checkable
import android.widget.Toast
import com.melderen.ieqt.kaoshi.dialog.InputDialog
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

internal class FeedbackDialogClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: RealQuestion1Activity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - target.getLastClickTime() > intervalMillis || target is Checkable) {
            // The click time is stored before the list check, so a click that only shows the
            // empty-list toast also starts the interval.
            target.setLastClickTime(currentTimeMillis)

            val list = activity.questionList

            // A null or empty question list shows a toast and returns, so no submitter is created
            // without questions.
            if (list == null || list.isEmpty()) {
                Toast.makeText(activity, "暂无题目反馈", Toast.LENGTH_SHORT).show()
                return
            }
            InputDialog(
                activity.mActivity,
                event = FeedbackSubmitter(activity)
            ).show()
        }
    }


}
