/*
 * Throttled click handler that opens QuestionFolderActivity for the practice activity's current
 * question-bank type, or shows a short toast when that type is null.
 */
package com.melderen.ieqt.kaoshi.activity

import android.view.View
import android.widget.Checkable
import android.widget.Toast

import common.ui.base.base.extension.view.lastClickTime

class PracticeTypeClickListener(val clickedView: View,
                                val intervalMillis: Long,
                                val activity: PracticeActivity): View.OnClickListener {

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val elapsedTime = currentClickTime - clickedView.lastClickTime
        // 如果两次点击间隔超过了intervalMillis，或者当前点击的View是Checkable的话，则响应本次点击
        if (elapsedTime > intervalMillis || clickedView is Checkable) {
            // Checkable views bypass the interval check, but their stamp is still refreshed here.
            clickedView.lastClickTime = currentClickTime

            if (activity.getTiKuType() == null) {
                val toast = Toast.makeText(activity, "科目数据为空，请退出重试", Toast.LENGTH_SHORT)
                toast.show()
            } else {
                // This is the same call as the question-folder listener except for the final 1,
                // where that listener passes 0.
                QuestionFolderActivity.start(activity.mContext, activity.getTiKuType()!!.name, activity.getTiKuType()!!.id, 1)
            }
        }
    }

}
