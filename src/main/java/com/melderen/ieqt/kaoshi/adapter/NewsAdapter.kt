/*
 * Binds news rows with a title and a plain subtitle built from the HTML content of the message.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.text.Html
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.MessageModel

class NewsAdapter : BaseCheckPositionAdapter<MessageModel, BaseViewHolder>(R.layout.item_news), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: MessageModel) {
        holder.setText(R.id.tvNewsTitle, item.title)
        // Parsing twice handles escaped markup. "&lt;b&gt;Hi&lt;/b&gt;" becomes the text
        // "<b>Hi</b>" after the first pass and bold "Hi" after the second.
        val spanned = Html.fromHtml(item.content)
        val result = Html.fromHtml(spanned.toString())
        // trim removes leading and trailing whitespace, such as the newlines that paragraph tags
        // leave.
        holder.setText(R.id.tvSubTitle, result.trim())
    }

}
