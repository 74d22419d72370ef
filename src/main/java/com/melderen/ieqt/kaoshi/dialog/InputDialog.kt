/*
 * Shows a non-cancelable dialog with a title, an editable text field and two buttons styled from
 * the constructor arguments. The negative button only dismisses. The positive button passes the
 * typed text to event and dismisses only when event returns true, so input the caller rejects
 * keeps the dialog open.
 */
package com.melderen.ieqt.kaoshi.dialog

import android.app.Dialog
import android.content.Context
import android.widget.Checkable
import android.widget.EditText
import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import common.ui.base.base.extension.view.getLastClickTime
import common.ui.base.base.extension.view.setLastClickTime

class InputDialog(context: Context,
                  title:String = "题目报错",
                  hint:String = "请输入您对于本题的疑问",
                  content:String ="",
                  negativeText:String = "取消",
                  positiveText:String = "确认",
                  negativeBackground:Int = R.drawable.button_shape_primary,
                  positiveBackground:Int = R.drawable.button_shape_red,
                  event: (String) -> Boolean) : Dialog(context, R.style.dialog){
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Must come before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.input_dialog)
        findViewById<TextView>(R.id.tvTitle).text = title
        var etInput = findViewById<EditText>(R.id.etInput)
        etInput.setText(content)
        etInput.hint = hint
        findViewById<TextView>(R.id.tvNegative).apply {
            text = negativeText
            setBackgroundResource(negativeBackground)
            setOnClickListener {
                // ignore repeated clicks within 200 ms
                val currentTimeMillis = System.currentTimeMillis()
                // The gap must be more than 200 ms: a last click at 1000 and a new one at 1200
                // gives exactly 200, so the new click is dropped. A Checkable view skips the time
                // check.
                if (currentTimeMillis - getLastClickTime() > 200L || this is Checkable) {
                    setLastClickTime(currentTimeMillis)
                    dismiss()
                }
            }
        }
        findViewById<TextView>(R.id.tvPositive).apply {
            text = positiveText
            setBackgroundResource(positiveBackground)
            setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - getLastClickTime() > 200L || this is Checkable) {
                    setLastClickTime(currentTimeMillis)
                    // The field is read when the button is tapped, so edits made after
                    // construction are included.
                    if(event(etInput.text.toString())){
                        dismiss()
                    }
                }
            }
        }
    }
}
