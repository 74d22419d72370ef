/*
 * Starts PracticeActivity for the tiku type selected on MainFragment, passing its id as the "id"
 * extra.
 */
package com.melderen.ieqt.kaoshi.fragment

import com.melderen.ieqt.kaoshi.activity.PracticeActivity
import org.jetbrains.anko.internals.AnkoInternals

class OpenPracticeAction(private val fragment: MainFragment) : () -> Unit {

    override fun invoke() {
        // With no selection the screen still opens, with a null id.
        val tikuType = MainFragment.getSelectedTiKuType(fragment)

        AnkoInternals.internalStartActivity(
            fragment.requireActivity(),
            PracticeActivity::class.java,
            arrayOf("id" to tikuType?.id)
        )
    }

}
