/*
 * Shows each feedback type's text in an item_sel_feedback_type row. Only the row whose adapter
 * position equals selectedPosition is marked selected, so that row can be styled differently.
 */
package app.ui.dialog.sheet.adapter

import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.adapter.BaseCheckPositionAdapter as ModelAdapter
import com.melderen.ieqt.kaoshi.entity.FeedbackTypeModel

class FeedbackTypeAdapter : ModelAdapter<FeedbackTypeModel, BaseViewHolder>(R.layout.item_sel_feedback_type) {

    init {
        // A value of -1 matches no row, so no feedback type starts out selected.
        selectedPosition = -1
    }

    override fun convert(holder: BaseViewHolder, item: FeedbackTypeModel) {
        holder.setText(R.id.tvType, item.content)
        val tvType = holder.getView<TextView>(R.id.tvType)
        tvType.isSelected = (holder.bindingAdapterPosition == selectedPosition)
    }
}
