/*
 * Smooth scroller that gives every scroll the duration LinearSmoothScroller would use for 2000
 * pixels. It takes its direction from the activity's layout manager.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import android.graphics.PointF
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * 更改界面滑动到指定索引的速度
 */
internal class QuestionSmoothScroller(private val questionActivity: QuestionActivity, context: Context?) : LinearSmoothScroller(context) {

    /**
     * 始终按 2000 的距离计算滑动时间
     */
    override fun calculateTimeForScrolling(dx: Int): Int {
        // dx is ignored, so a one-item hop and a long jump take equally long.
        return super.calculateTimeForScrolling(2000)
    }

    /**
     * 为指定位置计算滚动向量
     */
    override fun computeScrollVectorForPosition(targetPosition: Int): PointF?  {
        // The activity's layoutManager must be initialized before any smooth scroll starts.
        return questionActivity.layoutManager.computeScrollVectorForPosition(targetPosition)
    }
}
