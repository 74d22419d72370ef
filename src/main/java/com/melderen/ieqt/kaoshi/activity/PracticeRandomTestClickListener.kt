/*
 * Throttled click handler for the random-test entry of the practice screen. An accepted click
 * checks VIP status through the shared user instance. A VIP user still needs a non-null
 * question-bank type from the activity before QuestionActivity starts; otherwise a toast is shown.
 */
package com.melderen.ieqt.kaoshi.activity

import android.view.View
import android.widget.Checkable
import android.widget.Toast

import com.melderen.ieqt.kaoshi.dialog.OpenVipDialog

import common.ui.base.base.extension.view.lastClickTime
import lib.base.app.core.user.UserUtils as UserManager

/**
 * Random test is for VIP users only. Other users get OpenVipDialog, with RandomTestOpenVipAction.
 */
class PracticeRandomTestClickListener(val clickedView: View,
                                          val intervalMillis: Long,
                                          val activity: PracticeActivity): View.OnClickListener {

    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val elapsedTime = currentClickTime - clickedView.lastClickTime
        // 如果两次点击间隔超过了intervalMillis，或者当前点击的View是Checkable的话，则响应本次点击
        if (elapsedTime > intervalMillis || clickedView is Checkable) {
            clickedView.lastClickTime = currentClickTime

            // 判断会员， 如果是会员，则正常显示，如果不是则提示开通会员
            val user = UserManager.getInstance()
            if (user.isVip()) {
                if (activity.getTiKuType() == null) {
                    val toast = Toast.makeText(activity, "科目数据为空，请退出重试", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    // The title is the type's name with a random-test suffix, followed by the
                    // constant 2 and the type id passed in both id positions.
                    QuestionActivity.startFromContext(activity.mContext, activity.getTiKuType()!!.name + "-随机测试", 2, activity.getTiKuType()!!.id, activity.getTiKuType()!!.id)
                }
            } else {
                // Non-VIP users skip the type check entirely, so this dialog can appear even when
                // no type is loaded.
                OpenVipDialog(activity.mContext, "非会员用户暂时无法使用“随机测试”， 请开通会员后重试!", RandomTestOpenVipAction(activity)).show()
            }
        }
    }

}
