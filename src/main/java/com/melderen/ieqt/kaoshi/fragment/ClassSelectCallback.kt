/*
 * Handles a pick in the subject popup. It maps the model's parentId to a stage, shows the name,
 * saves the stage and sets the current subject. It then resets the paper state and calls
 * loadQuestions last, so the load starts on page 1 with empty question and answer lists.
 */
package com.melderen.ieqt.kaoshi.fragment

import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.TiKuTypeModel
import com.melderen.ieqt.kaoshi.view.ClassSelectView

class ClassSelectCallback(private val fragment: MainFragment) : ClassSelectView.OnCallBack {
    override fun call(tiKuTypeModel: TiKuTypeModel) {
        // The mapping is 1→3, 2→2, 3→1 and 4→4. Any other parentId leaves the stage unchanged.
        when (tiKuTypeModel.parentId) {
            1 -> {
                MainFragment.setStage(fragment, 3)
            }
            2 -> {
                MainFragment.setStage(fragment, 2)
            }
            3 -> {
                MainFragment.setStage(fragment, 1)
            }
            4 -> {
                MainFragment.setStage(fragment, 4)
            }
        }
        (fragment.findCachedViewById(R.id.tv_subject) as TextView).text = tiKuTypeModel.name
        // This reads the stage after the when block, so it saves the newly set stage, or the old
        // one when no branch matched.
        MainFragment.getPrefs(fragment)?.put("key_current_subject_id", MainFragment.getCurrentStage(fragment))
        MainFragment.setCurrentSubject(fragment, tiKuTypeModel)
        MainFragment.setPaperMode(fragment, 1)
        MainFragment.getQuestionList(fragment).clear()
        MainFragment.setNoMoreQuestions(fragment, false)
        MainFragment.setPaperPage(fragment, 1)
        MainFragment.getAnswerList(fragment).clear()
        MainFragment.setPaperEnded(fragment, false)
        MainFragment.loadQuestions(fragment)
    }
}
