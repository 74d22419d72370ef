/*
 * Binds each FeedbackHistoryModel to an item_feedback_history row; LoadMoreModule lets the screen
 * append further pages at the end of the list.
 */
package common.app.core.core.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.FeedbackHistoryModel

/** The user's feedback records (FeedbackHistoryActivity): the text, its time and the reply. */
class FeedbackHistoryAdapter : BaseQuickAdapter<FeedbackHistoryModel, BaseViewHolder>(R.layout.item_feedback_history), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: FeedbackHistoryModel) {
        holder.setText(R.id.tvContent, item.contactData)
        holder.setText(R.id.tvTime, item.createTime)
        // An empty replyMessage is swapped for a fixed placeholder, so the reply line is never
        // blank.
        holder.setText(R.id.tvReply, if (item.replyMessage.isEmpty()) "暂无回复" else item.replyMessage)
    }
}
