/*
 * Shows title tabs as rows. The row at the inherited selectedPosition gets the selected text color
 * and a visible icon, and all other rows get the other color with the icon removed.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R

class MainTitleAdapter : BaseCheckPositionAdapter<String, BaseViewHolder>(R.layout.item_main_title) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val titleView = holder.getView<TextView>(R.id.tvTitle)
        val iconView = holder.getView<ImageView>(R.id.icon)
        titleView.text = item


        // Each branch sets both color and visibility because recycled holders keep the previous
        // row's state. GONE also frees the icon's space.
        if (getItemPosition(item) == selectedPosition) {
            titleView.setTextColor(Color.parseColor("#121212"))
            iconView.visibility = View.VISIBLE
        } else {
            titleView.setTextColor(Color.parseColor("#B3B3B3"))
            iconView.visibility = View.GONE
        }

    }
}
