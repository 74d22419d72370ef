/*
 * A fun interface, so callers may pass a plain lambda.
 */
package com.melderen.ieqt.kaoshi.activity

/** Called once the privacy check has ended (StartActivity.checkPrivacy). */
fun interface PrivacyCheckCallback {
    fun onPrivacyChecked()
}
