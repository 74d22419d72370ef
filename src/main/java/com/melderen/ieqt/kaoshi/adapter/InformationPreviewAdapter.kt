/*
 * Shows preview image URLs, one per row, loaded by Glide at full resolution.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R

class InformationPreviewAdapter : BaseQuickAdapter<String,
        BaseViewHolder>(R.layout.item_information_preview) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // SIZE_ORIGINAL decodes at the source size rather than the view size. RGB_565 uses 2 bytes
        // per pixel instead of 4 and drops alpha, so a 1000×2000 image takes about 4 MB, not 8 MB.
        // ALL caches both source and decoded data.
        Glide.with(this.context).load(item)
                .placeholder(R.mipmap.ic_no_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(holder.getView<ImageView>(R.id.ivPic))
    }

}
