package com.melderen.ieqt.kaoshi.activity

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal layout manager whose smooth scrolls always go through the given scroller.
 */
internal class QuestionLayoutManager(
    private val scroller: QuestionSmoothScroller,
    context: Context
) : LinearLayoutManager(context, HORIZONTAL, false) {

    /**
     * recyclerView and state are ignored; every call reuses the one shared scroller.
     */
    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

}
