package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.graphics.PointF
import owvXceu107owvXceu828u107.PG2w4u117PG2w4u8a4u117.cKisZ5u100cKisZ5ube7u100.uaofYu10cuaofYu39eu10c_2

internal class QuestionSmoothScroller(
    private val activity: RealQuestion1Activity,
    context: Context
) : uaofYu10cuaofYu39eu10c_2(context) {

    // Every scroll takes the time of a fixed 2000px distance, whatever the real distance
    override fun calculateTimeForScrolling(dx: Int): Int = super.calculateTimeForScrolling(2000)

    /**
     * The direction comes from the activity's layout manager rather than this scroller, so
     * scrolling follows the activity's layout.
     */
    override fun computeScrollVectorForPosition(targetPosition: Int) : PointF? {
        return activity.mLayoutManager.computeScrollVectorForPosition(targetPosition)
    }
}
