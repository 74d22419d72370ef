/*
 * Debounced click handler for the subject label. Each accepted click builds a new subject popup
 * anchored to tv_subject, filled from the fragment's subject list and wired to
 * ClassSelectCallback.
 */
package com.melderen.ieqt.kaoshi.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.view.ClassSelectView
import common.ui.base.base.extension.view.lastClickTime
import com.lxj.xpopup.XPopup

/**
 * Description: 防止重复点击
 */
class ClassSelectClickListener// 目标控件
// 最小点击间隔
        (private val targetView: View, private val intervalMillis: Long, private val fragment: MainFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val currClickTime = System.currentTimeMillis()
        // A click passes only if more than intervalMillis have passed since the last accepted one.
        // With a 500 ms interval, clicks at 0 and 300 ms drop the second. Checkable views always
        // pass.
        if (currClickTime - targetView.lastClickTime > intervalMillis || targetView is Checkable) {
            targetView.lastClickTime = currClickTime
            val builder = XPopup.Builder(MainFragment.getContext(fragment))
            builder.isDestroyOnDismiss(true)
            builder.atView(fragment.findCachedViewById(R.id.tv_subject) as TextView)
            val popupView = ClassSelectView(MainFragment.getContext(fragment), MainFragment.getSubjectList(fragment))
                .addOnCallBack(ClassSelectCallback(fragment))
            // asCustom applies the builder's settings to popupView, which is then shown directly.
            builder.asCustom(popupView)
            popupView.show()
        }
    }
}
