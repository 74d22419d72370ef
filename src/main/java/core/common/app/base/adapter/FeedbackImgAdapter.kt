/*
 * The add entry shows a bundled drawable; every other item has its picture loaded by Glide from
 * its media path.
 */
package core.common.app.base.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.FeedbackImgModel

/** The feedback form's pictures; the "add" entry shows the add image and no delete button. */
class FeedbackImgAdapter : BaseQuickAdapter<FeedbackImgModel, BaseViewHolder>(R.layout.item_feedback_img) {
    override fun convert(holder: BaseViewHolder, item: FeedbackImgModel) {
        // Because isAdd sets visibility both ways, a recycled cell gets its delete button back
        // when it holds a picture.
        holder.setGone(R.id.ivDelete, item.isAdd)
        val picture = holder.getView<ImageView>(R.id.ivPicture)
        if (item.isAdd) {
            picture.setImageResource(R.drawable.feedback_img_add)
        } else {
            // Loading into the same ImageView replaces any earlier Glide request for that view.
            Glide.with(context).load(item.mediaModel.path).into(picture)
        }
    }
}
