/*
 * Binds each item's fileName and fileSize into the two text views of the shared item_main_text
 * row, and turns on the list library's load-more support.
 */
package app.ui.dialog.sheet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.SpeedKnowledgeModel

/** The home tab's speed-knowledge files: name and size. */
class ContentAdapter : BaseQuickAdapter<SpeedKnowledgeModel, BaseViewHolder>(R.layout.item_main_text), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: SpeedKnowledgeModel) {
        holder.setText(R.id.tv_title, item.fileName)
        // fileSize is shown exactly as the model holds it; no unit formatting happens here.
        holder.setText(R.id.tv_info, item.fileSize)
    }
}
