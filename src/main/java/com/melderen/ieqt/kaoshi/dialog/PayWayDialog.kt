/*
 * Shows a bottom action sheet where the user picks one of two payment options, then reports the
 * pick to the caller as a key string. Each option closes the dialog and then passes its key to the
 * event callback. The window is pinned to the bottom edge at full width, with the action-sheet
 * animation.
 */
package com.melderen.ieqt.kaoshi.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.Checkable
import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

class PayWayDialog(context: Context, event: (String) -> Unit) :
    Dialog(context, R.style.ActionSheetDialogStyle) {

    init {
        setContentView(R.layout.dialog_pay_way)

        // Clicks within 200 ms of the previous one are ignored, checkable views always pass
        val wxPayView = findViewById<TextView>(R.id.tvWXPay)
        wxPayView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - wxPayView.getLastClickTime() > 200L || wxPayView is Checkable) {
                // The time is stored before dismissing, so the next click on this view is measured
                // from this one.
                wxPayView.setLastClickTime(currentTimeMillis)
                // The dialog is closed before the callback runs, so the caller's code sees it
                // already dismissed.
                dismiss()
                event("wxpay")
            }
        }

        val aliPayView = findViewById<TextView>(R.id.tvAliPay)
        aliPayView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - aliPayView.getLastClickTime() > 200L || aliPayView is Checkable) {
                aliPayView.setLastClickTime(currentTimeMillis)
                dismiss()
                event("alipay")
            }
        }
        // window is nullable, so each setting is skipped if there is none; width is full screen
        // and height follows the content.
        val window = window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.ActionSheetDialogAnimation)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
