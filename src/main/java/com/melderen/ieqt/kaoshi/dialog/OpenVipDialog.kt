/*
 * Shows a non-cancelable dialog with a content text and two buttons, and guards both against
 * repeat taps within 200 ms. Only the positive button reaches the caller: it runs onSure and then
 * dismisses. The negative button just dismisses without any callback.
 */
package com.melderen.ieqt.kaoshi.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Checkable
import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

class OpenVipDialog(context: Context,
                    content:String = "",
                    onSure: () -> Unit,) : Dialog(context, R.style.dialog) {
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.open_vip_dialog)
        // content defaults to an empty string, so the text view is blank unless the caller passes
        // one.
        findViewById<TextView>(R.id.tvContent).text = content
        findViewById<QMUIAlphaTextView>(R.id.tvNegative).apply {
            setOnClickListener {
                // ignore repeated clicks within 200 ms
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime() > 200L || this is Checkable) {
                    setLastClickTime(currentTimeMillis)
                    dismiss()
                }
            }
        }
        findViewById<QMUIAlphaTextView>(R.id.tvPositive).apply {
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime() > 200L || this is Checkable) {
                    setLastClickTime(currentTimeMillis)
                    // onSure runs while the dialog is still showing, the reverse of MsgDialog,
                    // which dismisses before calling back.
                    onSure()
                    dismiss()
                }
            }
        }
    }
}
