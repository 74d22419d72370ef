/*
 * Function object that calls the activity's superOnBackPressed when it is invoked with no
 * arguments.
 */
package com.melderen.ieqt.kaoshi.activity

class SuperBackPressedAction(private val activity: RealQuestionActivity) : () -> Unit {
    override fun invoke() = activity.superOnBackPressed()
}
