/*
 * Opens JobsActivity from MainFragment on click, dropping repeat clicks that come too soon after
 * the last accepted one.
 */
package com.melderen.ieqt.kaoshi.fragment

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.melderen.ieqt.kaoshi.activity.JobsActivity
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

class JobsEntryClickListener(private val view: View, private val intervalMills: Long, private val fragment: MainFragment) : View.OnClickListener {


    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        // The time is kept on the constructor's view, not on v. With 500 ms, a last click at 1000
        // and a click at 1300 is dropped. Checkable views skip this.
        if (currentClickTime - getLastClickTime(view) > intervalMills || view is Checkable) {
            setLastClickTime(view, currentClickTime)
            fragment.startActivity(Intent(MainFragment.getHostContext(fragment), JobsActivity::class.java))
        }
    }

}
