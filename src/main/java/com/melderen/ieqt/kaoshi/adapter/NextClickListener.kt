/*
 * Debounces taps on the "next" control and passes accepted taps to the adapter's listener as
 * onNextClick. Nothing happens when that listener is null.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import android.widget.Checkable
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

class NextClickListener(
    private val debouncedView: View,
    private val intervalMillis: Long,
    private val questionAdapter: QuestionAdapter
): View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // The last-click time is stored on debouncedView, not the tapped view, and the gap must be
        // strictly greater than the interval. For example, with an interval of 500, a last click
        // at 1000 and a tap at 1400, the tap is dropped.
        val lastTime = getLastClickTime(debouncedView)

        // Ignore repeated clicks within the interval; checkable views always pass
        if (currentTime - lastTime > intervalMillis || debouncedView is Checkable) {
            setLastClickTime(debouncedView, currentTime)

            questionAdapter.listener?.onNextClick()
        }
    }
}
