/*
 * Closes the answer sheet when a QMUIAlphaImageButton is tapped. It ignores taps within
 * intervalMillis of the last accepted one, unless the view is Checkable.
 */
package com.melderen.ieqt.kaoshi.activity

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.melderen.ieqt.kaoshi.R
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

/**
 * 隐藏答题卡点击监听器
 *
 * @param targetView 目标视图
 * @param intervalMillis 最小点击间隔
 * @param activity 界面
 */
internal class HideSheetClickListener(private val targetView: View, private val intervalMillis: Long, private val activity: QuestionActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime: Long = targetView.getLastClickTime()
        // With an interval of 300 and a stored time of 1000, a tap at 1200 is ignored and one at
        // 1301 passes.
        if (currentClickTime - lastClickTime > intervalMillis || targetView is Checkable) {
            targetView.setLastClickTime(currentClickTime)
            // This cast throws ClassCastException unless the target view is a
            // QMUIAlphaImageButton.
            val closeButton = targetView as QMUIAlphaImageButton
            // The sheet and the bg_black view are both set to GONE in the same tap, so neither is
            // left showing.
            activity.findViewById<ConstraintLayout>(R.id.cl_sheet).visibility = View.GONE
            activity.findViewById<View>(R.id.bg_black).visibility = View.GONE
        }
    }
}
