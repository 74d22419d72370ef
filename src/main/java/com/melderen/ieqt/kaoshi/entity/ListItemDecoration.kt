/*
 * Draws a horizontal divider under each visible RecyclerView child. The constructor converts the
 * line height and left inset from dp to pixels once. getItemOffsets reserves that height below
 * every item, and onDrawOver paints a filled rect into that reserved gap.
 */
package com.melderen.ieqt.kaoshi.entity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.melderen.ieqt.kaoshi.R

import kotlin.math.roundToInt

class ListItemDecoration @JvmOverloads constructor(context: Context, color:Int = ContextCompat.getColor(context, R.color.list_item_divider_color), lineHeight:Int = 1, marginLeft:Int = 0) : RecyclerView.ItemDecoration() {
    private val mPaint : Paint = Paint()
    private var lingHeight = 1
    private var lineMarginLeft = 0
    init {
        mPaint.isAntiAlias = true
        mPaint.color = color
        lingHeight = dpToPx(context, lineHeight)
        lineMarginLeft = dpToPx(context, marginLeft)
    }
    /**
     * Scales by screen density and rounds to the nearest pixel, e.g. 1 dp at density 2.75 is 2.75,
     * which rounds to 3.
     */
    fun dpToPx(context: Context,dp:Int):Int{
        return (context.resources.displayMetrics.density * dp).roundToInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = lingHeight
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val childCount = parent.childCount
        for (i in 0 until childCount){
            val childAt = parent.getChildAt(i)
            val params = childAt.layoutParams as RecyclerView.LayoutParams
            // The line starts below the child's bottom margin, which places it in the space that
            // getItemOffsets reserves.
            val lineTop = childAt.bottom + params.bottomMargin
            val lineBottom = lineTop + lingHeight
            val lineLeft = childAt.left + lineMarginLeft
            // The right edge works out to the child's right edge, so only the left end is inset,
            // e.g. left 0, width 1080 and margin 48 span 48 to 1080.
            val lineRight = lineLeft + childAt.width - lineMarginLeft
            c.drawRect(lineLeft.toFloat(), lineTop.toFloat(), lineRight.toFloat(), lineBottom.toFloat(), mPaint)
        }
    }
}
