/*
 * Wraps the activity's callSuperBackPressed call as a no-argument function value.
 */
package com.melderen.ieqt.kaoshi.activity

internal class CallSuperBackPressedAction(
    private val activity: RealQuestion1Activity
) : () -> Unit {
    override fun invoke() {
        activity.callSuperBackPressed()
    }
}
