/*
 * Binds practice subject rows with a name, a progress bar and a "done/total" label, using counts
 * from CertTypeModel.
 */
package com.melderen.ieqt.kaoshi.adapter

import android.widget.ProgressBar
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.CertTypeModel

class PracticeSubjectAdapter : BaseCheckPositionAdapter<CertTypeModel, BaseViewHolder>(R.layout.item_practice_subject) {


    override fun convert(baseViewHolder: BaseViewHolder, item: CertTypeModel) {
        baseViewHolder.setText(R.id.tvSubjectName, item.name)
        val progressBar = baseViewHolder.getView<ProgressBar>(R.id.progress)
        val totalCount = item.getTotalCountValue()
        val completeCount = item.getDoneCountValue()
        // max must be set before progress because ProgressBar clamps progress to the current max.
        // With the default max of 100, total 200 and done 150 would otherwise end at 100.
        progressBar.max = totalCount
        progressBar.progress = completeCount
        baseViewHolder.setText(R.id.tvComplete, "$completeCount/$totalCount")
    }

}
