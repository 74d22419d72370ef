/*
 * Shows each string resource id as the text of R.id.iv and registers that view for child clicks,
 * which the library reports to the adapter's child-click listener.
 */
package app.ui.dialog.sheet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R

/** The home tab's menu: items are string ids; the tappable child is R.id.iv. */
class MenuAdapter(data: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_main_menu, data) {
    init {
        addChildClickViewIds(R.id.iv)
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        // item goes in as a resource id, so the text comes from resources and is not the number
        // itself.
        holder.setText(R.id.iv, item)
    }
}
