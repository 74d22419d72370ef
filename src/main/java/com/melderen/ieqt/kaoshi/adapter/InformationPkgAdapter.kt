/*
 * Binds paged package rows: Glide loads the commodity image into the row's picture and the
 * commodity name fills the title. LoadMoreModule enables loading further pages.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.InformationBean

class InformationPkgAdapter : BaseQuickAdapter<InformationBean,
        BaseViewHolder>(R.layout.item_information_pkg), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: InformationBean) {
        // The placeholder stays in place until the image has loaded.
        Glide.with(this.context).load(item.commodityImage)
                .placeholder(R.mipmap.ic_no_cover)
            .into(holder.getView<ImageView>(R.id.ivPic))
        holder.setText(R.id.tvTitle, item.commodityName)
    }


}
