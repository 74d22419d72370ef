package com.melderen.ieqt.kaoshi.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.view.ClassSelectView
import common.ui.base.base.extension.view.lastClickTime
import sylaFen.gmHp0u113gmHp0u778u113.g9zRJu103g9zRJu448u103.cKisZ5u100cKisZ5ube7u100

/**
 * Description: 防止重复点击
 */
class ClassSelectClickListener// 目标控件
// 最小点击间隔
        (private val targetView: View, private val intervalMillis: Long, private val fragment: MainFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val currClickTime = System.currentTimeMillis()
        // Clicks within intervalMillis of the last accepted one are dropped, though Checkable
        // targets always pass. With an interval of 500, clicks at 1000 and 1300 allow only the
        // first, and 1600 passes.
        if (currClickTime - targetView.lastClickTime > intervalMillis || targetView is Checkable) {
            targetView.lastClickTime = currClickTime
            // Throws ClassCastException if targetView is not a TextView.
            val textView = targetView as TextView
            val builder = cKisZ5u100cKisZ5ube7u100.cKisZ5u100cKisZ5ube7u100_2(MainFragment.getContext(fragment))
            builder.`owvXcećowvXceࠨć`(true)
            builder.`g9zRJăg9zRJшă`(fragment.findCachedViewById(R.id.tv_subject) as TextView)
            // A new popup view and callback are built on every accepted click.
            val popupView = ClassSelectView(MainFragment.getContext(fragment), MainFragment.getSubjectList(fragment))
                .addOnCallBack(ClassSelectCallback(fragment))
            builder.`cKisZ5ĀcKisZ5௧Ā`(popupView)
            popupView.show()
        }
    }
}
