/*
 * Debounced click handler that starts VipCenterActivity from the fragment, building the Intent
 * with the fragment's context.
 */
package com.melderen.ieqt.kaoshi.fragment

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.melderen.ieqt.kaoshi.loginAndVip.ui.VipCenterActivity
import common.ui.base.base.extension.view.lastClickTime

/**
 * Description: 防止重复点击
 */
class VipCenterClickListener// 目标控件
// 最小点击间隔
        (private val targetView: View, private val intervalMillis: Long, private val fragment: MainFragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val currClickTime = System.currentTimeMillis()
        // The activity starts only if intervalMillis has passed since the last accepted click, or
        // if the view is Checkable. Rapid taps within the interval therefore open it only once.
        if (currClickTime - targetView.lastClickTime > intervalMillis || targetView is Checkable) {
            targetView.lastClickTime = currClickTime
            fragment.startActivity(Intent(MainFragment.getContext(fragment), VipCenterActivity::class.java))
        }
    }
}
