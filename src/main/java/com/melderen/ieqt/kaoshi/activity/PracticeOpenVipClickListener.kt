/*
 * Debounced click handler that starts the VIP purchase through the activity. Each view stores its
 * own last-click time, so separate views debounce independently.
 */
package com.melderen.ieqt.kaoshi.activity

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

class PracticeOpenVipClickListener(
    private val clickedView: View,
    private val delayMillis: Long,
    private val activity: PracticeActivity,
) : View.OnClickListener {

    /**
     * A checkable view skips the time check, but its click time is still recorded.
     */
    override fun onClick(v: View) {
        // Example: with delayMillis 500, taps at 1000 and 1400 start one purchase, and a tap at
        // 1600 starts another.
        val nowTime = System.currentTimeMillis()
        // Ignore repeated clicks within delayMillis; checkable views always pass
        if (nowTime - getLastClickTime(clickedView) > delayMillis || clickedView is Checkable) {
            // Stamped before the purchase starts, so a second tap within the window is dropped.
            setLastClickTime(clickedView, nowTime)
            (clickedView as ImageView).let {
                // vipGoods may be null, and then doOpenVip receives a null price.
                activity.run { doOpenVip(getSelectedGoods()?.productKey) }
            }
        }
    }

}
