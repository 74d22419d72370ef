/*
 * Keeps one selected row index, -1 for none, and redraws every row whenever that index is
 * assigned.
 */
package com.melderen.ieqt.kaoshi.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list adapter with one selected row; setting selectedPosition redraws the rows. */
abstract class BaseCheckPositionAdapter<T, VH : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId) {
    var selectedPosition = -1
        set(value) {
            field = value
            // Redraws all rows even when the same value is assigned directly; selectPosition
            // avoids that by returning early.
            notifyDataSetChanged()
        }

    /** Selects the row; false when it is out of range or already selected. */
    fun selectPosition(position: Int): Boolean {
        if (position !in data.indices || position == selectedPosition) return false
        selectedPosition = position
        return true
    }
}
