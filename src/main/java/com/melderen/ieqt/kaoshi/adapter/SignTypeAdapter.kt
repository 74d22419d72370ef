/*
 * Shows a list of names where the row at selectedPosition gets a visible indicator and a selected
 * text state.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R

class SignTypeAdapter : BaseCheckPositionAdapter<String, BaseViewHolder>(R.layout.adapter_item_sign_type) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val textView = holder.getView<TextView>(R.id.textName)
        textView.text = item
        if (getItemPosition(item) == selectedPosition) {
            holder.getView<View>(R.id.indicator).visibility = View.VISIBLE
            textView.isSelected = true
        } else {
            textView.isSelected = false
            // INVISIBLE rather than GONE keeps the indicator's space, so unselected rows have the
            // same layout as the selected one.
            holder.getView<View>(R.id.indicator).visibility = View.INVISIBLE
        }

    }

}
