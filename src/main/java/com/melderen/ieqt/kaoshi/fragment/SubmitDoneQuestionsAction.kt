/*
 * Runs a new CertDataLoader for the held fragment, with an empty callback, each time this action
 * is invoked.
 */
package com.melderen.ieqt.kaoshi.fragment

/** After the done questions are sent, the certification types reload with the new done counts. */
class SubmitDoneQuestionsAction(private val fragment: MainFragment) : () -> Unit {

    override fun invoke() {
        CertDataLoader(fragment) {}.invoke()
    }
}
