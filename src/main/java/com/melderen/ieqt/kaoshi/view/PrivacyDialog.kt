/*
 * Shows a consent dialog that back presses and outside taps cannot cancel, and stores agreement in
 * the sp_privacy preferences. showPrivacy skips the dialog once agreement is stored and avoids a
 * second copy while one is showing. The companion's showing field tracks that copy.
 */
package com.melderen.ieqt.kaoshi.view

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.PrivacyActivity
import common.lib.core.core.util.SpUtils

/**
 * The privacy consent asked on first start. Agreeing is stored, so the dialog shows once; the two links
 * open the privacy policy (type 0) and the user agreement (type 1) in PrivacyActivity.
 */
class PrivacyDialog(private val activity: Activity, private val listener: OnClickBottomListener) :
    Dialog(activity) {

    interface OnClickBottomListener {
        fun onNegtiveClick()
        fun onPositiveClick(dialog: PrivacyDialog)
    }

    init {
        setContentView(R.layout.dialog_privacy)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener { PrivacyActivity.start(activity, 0) }
        findViewById<TextView>(R.id.tv_agreement).setOnClickListener { PrivacyActivity.start(activity, 1) }
        findViewById<TextView>(R.id.btn_negative).setOnClickListener {
            dismiss()
            listener.onNegtiveClick()
        }
        findViewById<TextView>(R.id.btn_positive).setOnClickListener {
            // Agreeing stores the flag but does not dismiss the dialog; the listener receives the
            // dialog so it can dismiss it.
            prefs(activity).put(KEY_AGREED, true)
            listener.onPositiveClick(this)
        }
        // Clears showing only if it still points to this dialog, so dismissing an older dialog
        // cannot erase the record of a newer one.
        setOnDismissListener { if (showing === this) showing = null }
    }

    companion object {
        private const val KEY_AGREED = "privacy_agreed"
        private var showing: PrivacyDialog? = null

        private fun prefs(activity: Activity) = SpUtils(activity, "sp_privacy")

        /** Shows the dialog unless consent is stored; false when no dialog is (or stays) shown. */
        @JvmStatic
        fun showPrivacy(activity: Activity, listener: OnClickBottomListener): Boolean {
            if (prefs(activity).getBoolean(KEY_AGREED, false)) return false
            // A dialog already on screen counts as shown, so a repeat call returns true without
            // stacking another.
            if (showing?.isShowing == true) return true
            showing = PrivacyDialog(activity, listener).also { it.show() }
            return true
        }
    }
}
