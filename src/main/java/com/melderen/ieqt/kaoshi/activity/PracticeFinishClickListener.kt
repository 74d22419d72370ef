/*
 * Throttled click handler that finishes the practice activity it was built with.
 */
package com.melderen.ieqt.kaoshi.activity

import android.view.View
import android.widget.Checkable

import common.ui.base.base.extension.view.lastClickTime

class PracticeFinishClickListener(val clickedView: View,
                                    val intervalMillis: Long,
                                    val activity: PracticeActivity): View.OnClickListener {

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        // With intervalMillis 500 and a last accepted click at 1000, a click at 1300 (elapsed 300)
        // is ignored and one at 1600 (600) finishes; exactly 500 is ignored too.
        val elapsedTime = currentClickTime - clickedView.lastClickTime
        // 如果两次点击间隔超过了intervalMillis，或者当前点击的View是Checkable的话，则响应本次点击
        if (elapsedTime > intervalMillis || clickedView is Checkable) {
            clickedView.lastClickTime = currentClickTime

            activity.finish()
        }
    }

}
