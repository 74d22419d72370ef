/*
 * Binds certificate rows with a name, question total and study progress percentage. A splitter
 * line is shown under every row except the last.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.CertTypeModel
import com.melderen.ieqt.kaoshi.util.DecimalUtil

class MainCertAdapter(): BaseQuickAdapter<CertTypeModel,
        BaseViewHolder>(R.layout.item_main_cert) {
    override fun convert(holder: BaseViewHolder, item: CertTypeModel) {
        holder.setText(R.id.tvTitle, item.name)
        holder.setText(R.id.tvCount, "共"+item.count+"题")
        // doneCount is made a Double first so the division is not whole-number division. For 3
        // done of 8, 3.0/8*100 gives 37.5, which DecimalUtil.roundDounblePrecision then takes with
        // 2.
        holder.setText(R.id.tvStudyStatus, "学习进度："+
                DecimalUtil.roundDounblePrecision(
                        item.doneCount.toDouble() / item.count.toInt()*100,2)+"%")

        // INVISIBLE hides the last row's splitter but keeps its space.
        if (getItemPosition(item) == itemCount - 1) {
            holder.getView<View>(R.id.vSplitter).visibility = View.INVISIBLE
        } else {
            holder.getView<View>(R.id.vSplitter).visibility = View.VISIBLE
        }
    }

}
