/*
 * Click listener that calls the activity's doOnBackPressed. It ignores clicks that arrive within
 * intervalMillis of the target view's last recorded click.
 */
package com.melderen.ieqt.kaoshi.activity

import android.view.View
import android.widget.Checkable
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

internal class DebounceClickListener(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: RealQuestion1Activity
) : View.OnClickListener {

    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // Checkable targets skip the interval check. For example, with a 500 ms interval and the
        // last click at 1000, a click at 1400 is dropped.
        if (currentTimeMillis - target.getLastClickTime() > intervalMillis || target is Checkable) {
            target.setLastClickTime(currentTimeMillis)
            activity.doOnBackPressed()
        }
    }
}
