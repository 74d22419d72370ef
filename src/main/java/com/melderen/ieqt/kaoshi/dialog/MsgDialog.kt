/*
 * Shows a non-cancelable message dialog with a title, a message and up to two buttons. A single
 * event callback reports which button was tapped: 0 for the negative button, 1 for the positive.
 * Each button dismisses the dialog before calling event and drops taps that come within 200 ms of
 * the last recorded one.
 */
package com.melderen.ieqt.kaoshi.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

/**
 * When event is not given, the default lambda just prints the button code.
 */
class MsgDialog(context: Context, msg:String, title:String = "提示", negative:String = "取消", positive:String = "确定", hasNegative:Boolean = true, positiveColor: Int= 2131165300, event: (Int) -> Unit = { i:Int ->
    println(i)
}) : Dialog(context,R.style.dialog){
    init {
        setContentView(R.layout.msg_dialog)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvMsg).text = msg
        if(hasNegative){
            findViewById<QMUIAlphaTextView>(R.id.tvNegative).apply {
                setText(negative)
                setOnClickListener {
                    // ignore repeated clicks within 200 ms
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis - getLastClickTime() > 200L || this is Checkable) {
                        setLastClickTime(currentTimeMillis)
                        dismiss()
                        event(0)
                    }
                }
            }
        }else{
            // Without a negative button, event can only ever receive 1, since the positive button
            // is the only one left.
            findViewById<QMUIAlphaTextView>(R.id.tvNegative).visibility = View.GONE
        }
        // positiveColor is applied as a background resource, not as a text color.
        findViewById<QMUIAlphaTextView>(R.id.tvPositive).setBackgroundResource(positiveColor)
        findViewById<QMUIAlphaTextView>(R.id.tvPositive).apply {
            setText(positive)
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime() > 200L || this is Checkable) {
                    setLastClickTime(currentTimeMillis)
                    dismiss()
                    event(1)
                }
            }
        }
    }
}
