/*
 * Binds paperFileName and downloadCount into item_main_text rows and turns on the library's
 * load-more support.
 */
package app.ui.dialog.sheet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.RelModel

/** The home tab's related real papers: name and download count. */
class RelModelAdapter : BaseQuickAdapter<RelModel, BaseViewHolder>(R.layout.item_main_text), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: RelModel) {
        holder.setText(R.id.tv_title, item.paperFileName)
        // downloadCount is turned into a string first, because passing the Int itself would be
        // read as a string resource id.
        holder.setText(R.id.tv_info, item.downloadCount.toString())
    }
}
