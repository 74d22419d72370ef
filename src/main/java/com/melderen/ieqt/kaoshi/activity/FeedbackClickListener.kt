/*
 * Handles taps on a feedback button. Taps that come too soon after the last accepted one are
 * dropped. An accepted tap either shows a toast saying there are no questions, or opens an input
 * dialog whose text goes to a FeedbackSubmitHandler.
 */
package com.melderen.ieqt.kaoshi.activity

import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.Toast
import com.melderen.ieqt.kaoshi.dialog.InputDialog
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

/**
 * 反馈点击监听器
 *
 * @param targetView 目标视图
 * @param intervalMillis 最小点击间隔
 * @param activity 界面
 */
internal class FeedbackClickListener(private val targetView: View, private val intervalMillis: Long, private val activity: QuestionActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime: Long = targetView.getLastClickTime()
        // A tap passes if strictly more than intervalMillis has passed since the stored time, or
        // always if the view is Checkable. For example, with 500 and a stored 1000, a tap at 1400
        // is ignored and one at 1600 passes.
        if (currentClickTime - lastClickTime > intervalMillis || targetView is Checkable) {
            // Only accepted taps are stored, so the window counts from the last accepted tap.
            targetView.setLastClickTime(currentClickTime)
            (targetView as Button)
            val dataList: List<QuestionModel>? = activity.dataList
            // An absent or empty list stops here, so the submit handler is only reached when
            // questions exist.
            if(dataList.isNullOrEmpty()) {
                Toast.makeText(activity, "暂无题目反馈", Toast.LENGTH_SHORT).show()
            }else {
                val onSubmit = FeedbackSubmitHandler(activity)
                // 其余参数使用对话框的默认值
                InputDialog(activity.mActivity) { content -> onSubmit(content) }.show()
            }
        }
    }
}
