/*
 * Routes taps on a menu row's icon in the main fragment to the screen or action for that row,
 * chosen by the string resource the adapter holds at the tapped position. Each branch reads the
 * fragment's context, stageIndex, activity or tiKuTypeModel only at tap time, so their current
 * values decide what opens. The submit entry checks login first and hands the fragment to
 * MainActivity for the submission.
 */
package com.melderen.ieqt.kaoshi.fragment

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.listener.OnItemChildClickListener as ItemChildClickListener
import app.ui.dialog.sheet.adapter.MenuAdapter
import common.ui.base.base.extension.view.ClickUtils
import lib.base.app.core.user.UserUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.InformationActivity
import com.melderen.ieqt.kaoshi.activity.MainActivity
import com.melderen.ieqt.kaoshi.activity.RealListActivity
import com.melderen.ieqt.kaoshi.activity.ResourceBagActivity
import com.melderen.ieqt.kaoshi.activity.SignActivity
import com.melderen.ieqt.kaoshi.loginAndVip.ui.LoginIndexActivity

/**
 * 菜单子条目的点击处理。
 */
internal class MenuItemClickListener(
    private val menuAdapter: MenuAdapter,
    private val fragment: MainFragment
) : ItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The debounce runs before anything else, so a quick double tap cannot open two screens or
        // submit twice.
        if (ClickUtils.isFastClick()) return
        // Only the child view with id iv reacts; clicks on other child views in the row are
        // ignored.
        if (view.id != R.id.iv) return
        when (menuAdapter.getItem(position)) {
            R.string.fragment_question_menu_lijiqiandao -> SignActivity.start(fragment.mContext)
            // Both resource-bag entries open the same screen for the current stage and differ only
            // in the last argument, 0 here and 1 below.
            R.string.fragment_question_menu_dingzhikecheng -> ResourceBagActivity.start(
                fragment.mContext, fragment.stageIndex, 0
            )
            R.string.fragment_question_menu_yuanshiziliao -> ResourceBagActivity.start(
                fragment.mContext, fragment.stageIndex, 1
            )
            R.string.fragment_question_menu_lijitijiao -> {
                if (UserUtils.getUserManager().isLogin) {
                    (fragment.mActivity as MainActivity).submitDoneQuestions(
                        SubmitDoneQuestionsAction(fragment)
                    )
                } else {
                    // A user who is not logged in is sent to login instead, and nothing is
                    // submitted for this tap.
                    LoginIndexActivity.start(fragment.mContext, false)
                }
            }
            R.string.fragment_question_menu_zaixianmomi -> {
                // If no question-bank model is loaded yet, this tap does nothing.
                fragment.tiKuTypeModel?.let { tiKu ->
                    RealListActivity.start(fragment.mContext, tiKu.id)
                }
            }
            R.string.fragment_question_menu_miji -> {
                fragment.startActivity(
                    Intent(fragment.mContext, InformationActivity::class.java)
                )
            }
            else -> Unit
        }
    }
}
