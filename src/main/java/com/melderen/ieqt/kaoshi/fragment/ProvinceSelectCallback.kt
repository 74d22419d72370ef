/*
 * Applies a province pick by turning it into a province value and ignoring repeats. It then
 * updates the list's select flags, the label and the saved preference, resets paging and answers,
 * and reloads questions only on tab 1.
 */
package com.melderen.ieqt.kaoshi.fragment

import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.SelectString
import com.melderen.ieqt.kaoshi.view.sigle.SingleSelectView

class ProvinceSelectCallback(private val fragment: MainFragment) : SingleSelectView.OnSelectCallBack<SelectString> {
    override fun onDismiss() {
        (fragment.findCachedViewById(R.id.tv_province) as TextView).isSelected = false
    }

    override fun call(string: SelectString?) {
        val tempProvince: String?
        tempProvince = if (string == null) {
            return
        } else if (string.name == "不限") {
            ""
        } else {
            string.name
        }
        // For example, if the current province is "" and the pick is "不限", the value is also "".
        // The method then returns with flags, label and prefs untouched.
        if (tempProvince == MainFragment.getCurrentProvince(fragment)) {
            return
        }
        // This marks every entry whose name equals the pick and clears the rest.
        for (s in MainFragment.getProvinceList(fragment)) {
            s.select = string.name == s.name
        }
        // The "不限" entry shows the fixed "省份" label instead of its own name.
        if (string.name == "不限") {
            (fragment.findCachedViewById(R.id.tv_province) as TextView).setText("省份")
        } else {
            (fragment.findCachedViewById(R.id.tv_province) as TextView).setText(string.name)
        }
        MainFragment.setCurrentProvince(fragment, tempProvince ?: "")
        MainFragment.getPrefs(fragment)?.put("key_current_province", MainFragment.getCurrentProvince(fragment))
        MainFragment.setPaperPage(fragment, 1)
        MainFragment.getAnswerList(fragment).clear()
        MainFragment.setPaperEnded(fragment, false)
        // The resets above run on every tab, but the reload runs only when the current tab is 1.
        if (MainFragment.getCurrentTab(fragment) == 1) {
            MainFragment.loadQuestions(fragment)
        }
    }
}
