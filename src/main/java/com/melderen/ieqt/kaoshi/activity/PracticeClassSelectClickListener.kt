/*
 * Throttled click handler that drops a class-selection popup under the practice screen's top bar.
 * An accepted click builds an XPopup from the activity's context. It fills a ClassSelectView from
 * activity.getClassList(), attaches a ClassSelectCallback bound to the same activity, and shows
 * the popup.
 */
package com.melderen.ieqt.kaoshi.activity

import android.view.View
import android.widget.Checkable
import android.widget.TextView

import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.view.ClassSelectView
import com.lxj.xpopup.core.BasePopupView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

import com.lxj.xpopup.XPopup

import common.ui.base.base.extension.view.lastClickTime

class PracticeClassSelectClickListener(val clickedView: View,
                                val intervalMillis: Long,
                                val activity: PracticeActivity): View.OnClickListener {


    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val elapsedTime = currentClickTime - clickedView.lastClickTime
        // 如果两次点击间隔超过了intervalMillis，或者当前点击的View是Checkable的话，则响应本次点击
        if (elapsedTime > intervalMillis || clickedView is Checkable) {
            // Stamped only when a click is accepted, so rejected taps never extend the waiting
            // window.
            clickedView.lastClickTime = currentClickTime

            (clickedView as TextView)
            val builder = XPopup.Builder(activity.mContext)
            builder.isDestroyOnDismiss(true)
            builder.atView(activity.findViewById<QMUITopBarLayout>(R.id.topBar))
            val popupView: BasePopupView = activity.mContext.run {
                // The class list is read at click time, so each popup shows the activity's current
                // classes.
                ClassSelectView(this@run, activity.getClassList()).addOnCallBack(ClassSelectCallback(activity))
            }
            builder.asCustom(popupView)
            popupView.show()
        }
    }
}
