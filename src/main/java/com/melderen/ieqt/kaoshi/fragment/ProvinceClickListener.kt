/*
 * Debounced click handler for the province label that shows a single-choice province popup
 * anchored to tv_province. The popup is stored in fragment.popupView and reused on later clicks.
 * ProvinceSelectCallback handles the choice and clears the label's selected state on dismiss.
 */
package com.melderen.ieqt.kaoshi.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.SelectString
import com.melderen.ieqt.kaoshi.view.sigle.SingleSelectView
import common.ui.base.base.extension.view.lastClickTime
import com.lxj.xpopup.XPopup

/**
 * Description: 防止重复点击
 */
class ProvinceClickListener// 目标控件
// 最小点击间隔
        (private val targetView: View, private val intervalMillis: Long, private val fragment: MainFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val currClickTime = System.currentTimeMillis()
        // The time is stored only when a click passes, so dropped clicks do not extend the wait.
        if (currClickTime - targetView.lastClickTime > intervalMillis || targetView is Checkable) {
            targetView.lastClickTime = currClickTime
            // The popup is built only while fragment.popupView is null, so later clicks reuse the
            // stored instance and its listener.
            if (fragment.popupView == null) {
                val builder = XPopup.Builder(MainFragment.getContext(fragment))
                builder.isDestroyOnDismiss(true)
                builder.atView(fragment.findCachedViewById(R.id.tv_province) as TextView)
                val selectView = SingleSelectView<SelectString>(MainFragment.getContext(fragment), MainFragment.getProvinceList(fragment))
                        .addListener(ProvinceSelectCallback(fragment))
                builder.asCustom(selectView)
                fragment.popupView = selectView
            }
            fragment.popupView?.show()
            // This highlights the label while the popup is open. ProvinceSelectCallback.onDismiss
            // turns it back off.
            if (fragment.popupView != null) {
                (fragment.findCachedViewById(R.id.tv_province) as TextView).isSelected = true
            }
        }
    }
}
