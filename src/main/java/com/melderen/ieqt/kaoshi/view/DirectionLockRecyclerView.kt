/*
 * A RecyclerView refuses horizontal drags toward any side whose canSwipeLeft or canSwipeRight flag
 * is false. ACTION_DOWN records the start x and clears the lock. Once a move goes toward a blocked
 * side, intercepting latches true, and both touch methods return false until the next down.
 */
package com.melderen.ieqt.kaoshi.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class DirectionLockRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    var canSwipeLeft = true
    var canSwipeRight = true

    private var intercepting = false
    private var downX = 0f

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                intercepting = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Block the gesture once it moves in a disallowed direction
                val dx = ev.x - downX
                // Starting at x=300 and moving to x=250 gives dx=-50, a leftward drag, which is
                // blocked when canSwipeLeft is false.
                if (dx < 0f && !canSwipeLeft) {
                    intercepting = true
                } else if (dx > 0f && !canSwipeRight) {
                    intercepting = true
                }
            }
        }
        // Returning false here keeps the list from taking the gesture over from its children.
        if (intercepting) return false
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // When no child took the touch-down, moves come here without passing
        // onInterceptTouchEvent, so the same lock is set here.
        if (e.action == MotionEvent.ACTION_MOVE) {
            val dx = e.x - downX
            if ((dx < 0f && !canSwipeLeft) || (dx > 0f && !canSwipeRight)) intercepting = true
        }
        if (intercepting) return false
        return super.onTouchEvent(e)
    }
}
