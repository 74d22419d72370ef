/*
 * Smooth scroller whose duration ignores the real distance and which asks the activity's layout
 * manager for the scroll direction.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.graphics.PointF

import androidx.recyclerview.widget.LinearSmoothScroller

class SlowSmoothScroller constructor(
    private val activity: RealQuestionActivity,
    context: Context
) :
    LinearSmoothScroller(context) {
    // Scroll duration is always computed for a fixed distance
    override fun calculateTimeForScrolling(dx: Int): Int {
        // Because 2000 px is always passed, a jump of one page and a jump of ten pages take the
        // same time.
        return super.calculateTimeForScrolling(2000)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        val manager = activity.layoutManager
        return manager.computeScrollVectorForPosition(targetPosition)
    }
}
