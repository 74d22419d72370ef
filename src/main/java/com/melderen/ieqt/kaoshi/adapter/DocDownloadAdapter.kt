/*
 * Binds download-list rows from MessageModel: title, a download-count line and a link-styled
 * action label. The label's text and color depend on whether the current user is a VIP, read from
 * UserManager on every bind. Row selection state comes from BaseCheckPositionAdapter.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.content.Context
import android.graphics.Paint
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.MessageModel
import lib.base.app.core.user.UserUtils as UserManager
import org.jetbrains.anko.textColor

class DocDownloadAdapter(context: Context) :
    BaseCheckPositionAdapter<MessageModel, BaseViewHolder>(R.layout.item_doc_download) {

    /**
     * Kept so convert can resolve theme colors with ContextCompat.
     */
    private var mContext: Context = context

    override fun convert(holder: BaseViewHolder, item: MessageModel) {
        holder.setText(R.id.tvNewsTitle, item.title)
        holder.setText(R.id.tvNewsInfo, "${item.downloadCount}人下载")
        holder.setText(R.id.tvDownload, item.time)

        val titleView = holder.getView<TextView>(R.id.tvDownload)
        // Underlines the action label so it reads as a link.
        titleView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        titleView.paint.isAntiAlias = true

        // Read on each bind, so rows already on screen show a new VIP status only after they are
        // bound again.
        if (UserManager.getInstance().isVip()) {
            titleView.text = "下载资料"
            titleView.textColor = ContextCompat.getColor(mContext, R.color.color_theme_blue)
        } else {
            titleView.text = "VIP免费"
            titleView.textColor = ContextCompat.getColor(mContext, R.color.color_orange_deep)
        }
    }
}
