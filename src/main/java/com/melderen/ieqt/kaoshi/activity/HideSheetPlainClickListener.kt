/*
 * Closes the answer sheet on tap with the same debounce as HideSheetClickListener, but accepts any
 * View type.
 */
package com.melderen.ieqt.kaoshi.activity

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.melderen.ieqt.kaoshi.R
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

/**
 * 隐藏答题卡点击监听器
 *
 * @param targetView 目标视图
 * @param intervalMillis 最小点击间隔
 * @param activity 界面
 */
internal class HideSheetPlainClickListener(private val targetView: View, private val intervalMillis: Long, private val activity: QuestionActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime: Long = targetView.getLastClickTime()
        // Checkable views skip the interval check; other views need strictly more than
        // intervalMillis since the last accepted tap.
        if (currentClickTime - lastClickTime > intervalMillis || targetView is Checkable) {
            targetView.setLastClickTime(currentClickTime)
            // Both the sheet and the bg_black view must be hidden here.
            activity.findViewById<ConstraintLayout>(R.id.cl_sheet).visibility = View.GONE
            activity.findViewById<View>(R.id.bg_black).visibility = View.GONE
        }
    }
}
