/*
 * Handles a subject choice from the class-select view by showing its name as the title, switching
 * the practice activity's question bank, reloading the type list and refreshing the subject views.
 */
package com.melderen.ieqt.kaoshi.activity

import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.TiKuTypeModel
import com.melderen.ieqt.kaoshi.view.ClassSelectView

class ClassSelectCallback(private val activity: PracticeActivity) : ClassSelectView.OnCallBack {

    /**
     * Refreshes the title, questions and data after a subject is picked.
     */
    override fun call(type: TiKuTypeModel) {
        activity.findViewById<TextView>(R.id.tvTitle).text = type.name
        activity.changeTiKu(type)
        // This runs after changeTiKu so the list loads for the current type; the !! throws if
        // getTiKuType returns null.
        activity.loadTypeList(activity.getTiKuType()!!.id)
        activity.refreshSubjectViews()
    }
}
