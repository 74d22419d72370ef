/*
 * Debounced click handler for ordered practice. After the debounce check it does one of three
 * things: shows the open-VIP dialog, warns that the subject data is empty, or opens
 * QuestionActivity for the activity's current subject. The VIP flag comes from UserUtils and the
 * free-question count from a static field on PracticeActivity, and both are read again on every
 * tap.
 */
package com.melderen.ieqt.kaoshi.activity

import android.view.View
import android.widget.Checkable
import android.widget.Toast
import com.melderen.ieqt.kaoshi.dialog.OpenVipDialog
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime
import lib.base.app.core.user.UserUtils as UserManager

/**
 * Practice click handler. Non-VIP users are blocked once PracticeActivity reports 30 or more free
 * questions.
 */
class PracticeOrderPracticeClickListener(
    private val clickedView: View,
    private val delayMillis: Long,
    private val activity: PracticeActivity,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Example: with delayMillis 500 and the last tap at 1000, a tap at 1500 is ignored because
        // 500 is not greater than 500, while a tap at 1501 goes through.
        val nowTime = System.currentTimeMillis()
        // Ignore repeated clicks within delayMillis; checkable views always pass
        if (nowTime - getLastClickTime(clickedView) > delayMillis || clickedView is Checkable) {
            // The time is stamped before the checks below, so blocked clicks are debounced too.
            setLastClickTime(clickedView, nowTime)
            (clickedView as QMUIAlphaImageButton).let {
                // The VIP limit is checked before the subject, so a blocked non-VIP user sees the
                // dialog even when no subject is loaded.
                if (!UserManager.getInstance().isVip && PracticeActivity.freeCount >= 30) {
                    // For a non-VIP user, a freeCount of 30 blocks and 29 passes. The dialog gets
                    // an OrderPracticeOpenVipAction for this activity, so its action starts the
                    // purchase with the selected goods.
                    OpenVipDialog(
                        activity.mContext,
                        "非会员用户仅可刷30题，开通会员享更多题目",
                        OrderPracticeOpenVipAction(activity)
                    ).show()
                    // Leaves onClick entirely, so the subject check and the navigation are
                    // skipped.
                    return
                }
                if (activity.getTiKuType() == null) {//没有题型
                    Toast.makeText(activity, "科目数据为空，请退出重试", Toast.LENGTH_SHORT).show()
                    return
                }
                // Mode 0 is passed here, where the random-practice handler passes 1. The subject's
                // name is the title, and its id fills both id positions.
                QuestionActivity.startFromContext(
                    activity.mContext,
                    activity.getTiKuType()!!.name,
                    0,
                    activity.getTiKuType()!!.id,
                    activity.getTiKuType()!!.id
                )
            }
        }
    }

}
