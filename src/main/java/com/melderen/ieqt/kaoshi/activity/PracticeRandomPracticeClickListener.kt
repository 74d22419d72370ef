/*
 * Debounced click handler for random practice. VIP users with a loaded subject go to
 * QuestionActivity in mode 1, VIP users without one get a toast, and non-VIP users get the
 * open-VIP dialog. There is no free-question allowance here; VIP status alone decides.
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
 * Random-practice click handler. Only VIP users reach the question screen; everyone else gets the
 * open-VIP dialog.
 */
class PracticeRandomPracticeClickListener(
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
            // The time is stamped before any early return, so the toast or dialog still starts a
            // new debounce window.
            setLastClickTime(clickedView, nowTime)
            (clickedView as QMUIAlphaImageButton).let {
                // VIP status is read from UserUtils on every tap, so a purchase made since the
                // last tap takes effect at once.
                if (UserManager.getInstance().isVip) {
                    if (activity.getTiKuType() == null) {//没有题型
                        Toast.makeText(activity, "科目数据为空，请退出重试", Toast.LENGTH_SHORT).show()
                        // Leaves onClick before navigation, so QuestionActivity is not opened
                        // without a subject.
                        return
                    }
                    // The title gets the random-practice suffix, and the subject id is passed in
                    // both id positions.
                    QuestionActivity.startFromContext(
                        activity.mContext,
                        activity.getTiKuType()!!.name + "-随机刷题",
                        1,
                        activity.getTiKuType()!!.id,
                        activity.getTiKuType()!!.id
                    )
                } else {
                    // The dialog is given a RandomPracticeOpenVipAction built for this activity.
                    OpenVipDialog(
                        activity.mContext,
                        "非会员用户暂时无法使用“随机刷题”， 请开通会员后重试!",
                        RandomPracticeOpenVipAction(activity)
                    ).show()
                }
            }
        }
    }
}
