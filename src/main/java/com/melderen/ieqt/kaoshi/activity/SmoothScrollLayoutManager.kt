/*
 * Horizontal, non-reversed linear layout manager that sends every smoothScrollToPosition call
 * through one reused SlowSmoothScroller.
 */
package com.melderen.ieqt.kaoshi.activity

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SmoothScrollLayoutManager constructor(
    private val smoothScroller: SlowSmoothScroller,
    context: Context
) : LinearLayoutManager(context, 0, false) {
    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int,
    ) {
        // The one shared scroller gets a new target before each start, which lets it be reused
        // across calls.
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
