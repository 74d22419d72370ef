/*
 * Throttles taps on the back button and passes each accepted tap to the activity's
 * doOnBackPressed.
 */
package com.melderen.ieqt.kaoshi.activity

import android.view.View
import android.widget.Checkable

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

class BackButtonClickListener constructor(
    private val target: View,
    private val intervalMillis: Long,
    private val activity: RealQuestionActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTimeMillis = System.currentTimeMillis()
        // Ignore repeated clicks within the interval, except on checkable views
        if (currentTimeMillis - getLastClickTime(target) > intervalMillis || target is Checkable) {
            // The timestamp is stored on the target view rather than on the listener, so the
            // interval is measured per view, and it is updated before the back action runs.
            setLastClickTime(target, currentTimeMillis)
            val button = target as QMUIAlphaImageButton
            activity.doOnBackPressed()
        }
    }
}
