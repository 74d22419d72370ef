/*
 * Horizontal, non-reversed linear layout manager that sends every smooth scroll through the single
 * QuestionSmoothScroller it was given.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 水平的单行的列表的管理布局
 */
internal class QuestionLayoutManager(private val scroller: QuestionSmoothScroller, context: Context?) :
    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        // The recyclerView and state arguments are ignored; each call retargets and restarts the
        // same scroller instance.
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
