package com.melderen.ieqt.kaoshi.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper

class HorizontalPagerRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Each rule takes the current page. Rules are applied only when scrolling settles or a jump
     * lands, so a new rule takes effect after the next idle state or jump.
     */
    var canSwipeLeft: (Int) -> Boolean = { true }
    var canSwipeRight: (Int) -> Boolean = { true }

    private val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val recyclerView: DirectionLockRecyclerView = DirectionLockRecyclerView(context).apply {
        layoutManager = this@HorizontalPagerRecyclerView.layoutManager
        overScrollMode = OVER_SCROLL_NEVER
    }

    /**
     * Updated by the scroll listener once scrolling goes idle, and by an instant jump.
     */
    var currentPosition = 0
        private set

    init {
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        PagerSnapHelper().attachToRecyclerView(recyclerView)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Returns NO_POSITION when no item is fully visible or there are no items. The
                    // last known page is then kept.
                    val pos = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if (pos != RecyclerView.NO_POSITION) {
                        currentPosition = pos
                        updateSwipeDirection()
                    }
                }
            }
        })
    }

    private fun updateSwipeDirection() {
        recyclerView.canSwipeLeft = canSwipeLeft(currentPosition)
        recyclerView.canSwipeRight = canSwipeRight(currentPosition)
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.adapter = adapter
    }

    fun scrollToNext() {
        val next = currentPosition + 1
        // A null adapter counts as zero items, so nothing scrolls. On the last page next equals
        // itemCount, so the call is skipped.
        if (next < (recyclerView.adapter?.itemCount ?: 0)) {
            recyclerView.smoothScrollToPosition(next)
        }
    }

    fun scrollToPrevious() {
        val prev = currentPosition - 1
        if (prev >= 0) {
            recyclerView.smoothScrollToPosition(prev)
        }
    }

    fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
        // An instant jump fires no idle state, so the page and its rules are taken here.
        currentPosition = position
        updateSwipeDirection()
    }
}
