/*
 * Binds downloadable resource rows: cover image, name, download count and a splitter hidden on the
 * last row. getLevelIcon picks the placeholder from keywords in the name, and LoadMoreModule
 * enables paging.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.InformationBean

class MainResourceAdapter : LoadMoreModule, BaseQuickAdapter<InformationBean,
        BaseViewHolder>(R.layout.item_main_resource) {
    /**
     * The keywords are checked in order and the first match wins, so a title containing both "高中"
     * and "初中" gets ic_degree_high. A title with none of them gets ic_degree_middle.
     */
    private fun getLevelIcon(title:String): Int {
        return when {
            title.contains("高中") -> {
                R.mipmap.ic_degree_high
            }
            title.contains("初中") -> {
                R.mipmap.ic_degree_junior
            }
            title.contains("小学") -> {
                R.mipmap.ic_degree_primary
            }
            else -> {
                R.mipmap.ic_degree_middle
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: InformationBean) {
        // The keyword-based icon appears while commodityImage loads.
        Glide.with(this.context).load(item.commodityImage)
                .placeholder(getLevelIcon(item.commodityName))
                .into(holder.getView<ImageView>(R.id.icon))
        holder.setText(R.id.tvTitle, item.commodityName)
        holder.setText(R.id.tvDownCount, item.downCount.toString()+"人已下载")
        // The position is looked up by item, and INVISIBLE keeps the space of the hidden splitter.
        if (getItemPosition(item) == itemCount - 1) {
            holder.getView<View>(R.id.vSplitter).visibility = View.INVISIBLE
        } else {
            holder.getView<View>(R.id.vSplitter).visibility = View.VISIBLE
        }
    }

}
