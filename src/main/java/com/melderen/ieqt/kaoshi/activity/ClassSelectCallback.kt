package com.melderen.ieqt.kaoshi.activity

import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.TiKuTypeModel
import com.melderen.ieqt.kaoshi.entity.event.EventBusBean
import com.melderen.ieqt.kaoshi.view.ClassSelectView
import org.greenrobot.eventbus.EventBus

class ClassSelectCallback(private val activity: PracticeActivity) : ClassSelectView.OnCallBack {

    /**
     * Refreshes the title, questions and data after a subject is picked, then broadcasts event
     * 10010.
     */
    override fun call(type: TiKuTypeModel) {
        activity.findViewById<TextView>(R.id.tvTitle).text = type.name
        // This has to run first, because the next line reads tiKuType with !! and throws if it is
        // still null.
        activity.changeTiKu(type)
        activity.loadQuestions(activity.tiKuType!!.id)
        activity.refreshData()
        EventBus.getDefault().post(EventBusBean(10010, activity.eventPayload));
    }
}
