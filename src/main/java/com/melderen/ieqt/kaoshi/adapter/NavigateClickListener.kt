/*
 * Forwards a throttled click on a question to the adapter listener's onNavigate, with that
 * question's position.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import android.widget.Checkable
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import common.ui.base.base.extension.view.lastClickTime

class NavigateClickListener(
    private val target: View,
    private val intervalMs: Long,
    private val adapter: QuestionAdapter,
    private val model: QuestionModel
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentClickTime: Long = System.currentTimeMillis()
        // Same throttle as the wrong-question button: clicks within intervalMs of the last one
        // stored on target are dropped, unless target is Checkable.
        if (currentClickTime - target.lastClickTime > intervalMs || target is Checkable) {
            target.lastClickTime = currentClickTime
            // The position is looked up at click time, so it follows the model if items have
            // moved.
            adapter.listener?.onNavigate(adapter.getItemPosition(model))
        }
    }
}
