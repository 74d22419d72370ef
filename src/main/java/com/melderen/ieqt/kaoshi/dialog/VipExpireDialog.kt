/*
 * Shows an expiry notice whose message, button label and button background are set by the caller.
 * Its single button reports code 1 and this dialog to `event`. The dialog never dismisses itself,
 * so the handler has to close it.
 */
package com.melderen.ieqt.kaoshi.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Checkable
import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import common.ui.base.base.extension.view.lastClickTime

/**
 * 过期提示
 *
 */
class VipExpireDialog(
    context: Context,
    private var positiveBg: Int = R.drawable.ysf_shape_ff_corners_t10,
    private var tipContent: String = "",
    private var buttonText: String = "",
    internal var event: (Int, Dialog) -> Unit
) : Dialog(context, R.style.dialogStyle1) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_vip_expire_dialog)
        // With cancelling off and outside touches ignored, the back key and taps outside cannot
        // close the dialog. Only the `event` handler can close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvMsg).text = tipContent
        findViewById<TextView>(R.id.tvPositive).text = buttonText
        findViewById<TextView>(R.id.tvPositive).setBackgroundResource(positiveBg)
        val positiveView = findViewById<TextView>(R.id.tvPositive)
        // Ignore repeated clicks within 200 ms
        positiveView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - positiveView.lastClickTime > 200L || positiveView is Checkable) {
                positiveView.lastClickTime = currentTimeMillis
                // Code 1 is the only value sent from here. No `dismiss()` follows, so the dialog
                // stays open unless the handler closes it.
                event.invoke(1, this)
            }
        }
    }
}
