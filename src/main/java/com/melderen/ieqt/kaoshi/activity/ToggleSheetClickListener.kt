/*
 * Calls QuestionActivity.toggleAnswerSheet when a QMUIAlphaImageButton is tapped. Taps within
 * intervalMillis of the last accepted one are dropped, unless the view is Checkable.
 */
package com.melderen.ieqt.kaoshi.activity

import android.view.View
import android.widget.Checkable
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

/**
 * 切换答题卡点击监听器
 *
 * @param targetView 目标视图
 * @param intervalMillis 最小点击间隔
 * @param activity 界面
 */
internal class ToggleSheetClickListener(private val targetView: View, private val intervalMillis: Long, private val activity: QuestionActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime: Long = targetView.getLastClickTime()
        if (currentClickTime - lastClickTime > intervalMillis || targetView is Checkable) {
            targetView.setLastClickTime(currentClickTime)
            // This cast throws ClassCastException unless the target view is a
            // QMUIAlphaImageButton.
            val button = targetView as QMUIAlphaImageButton
            activity.toggleAnswerSheet()
        }
    }
}
