/*
 * Shows a two-button prompt whose title, body text and button labels come from the caller. Each
 * button runs the same time check, then dismisses the dialog and runs its own callback. The last
 * click time is kept per button view, so a click on one button does not block the other.
 */
package com.melderen.ieqt.kaoshi.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Checkable
import android.widget.TextView
import com.melderen.ieqt.kaoshi.R
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import common.ui.base.base.extension.view.lastClickTime

class RealQuestionTipDialog(
    mContext: Context,
    val title: String,
    val content: String,
    val leftBtn: String,
    val rightBtn: String,
    val onLeftClick:()->Unit,
    val onRightClick:()->Unit
) : Dialog(mContext, R.style.dialogStyle1) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_real_question_tip)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<QMUIAlphaTextView>(R.id.btn_left).text = leftBtn
        findViewById<QMUIAlphaTextView>(R.id.btn_right).text = rightBtn
        val leftView = findViewById<QMUIAlphaTextView>(R.id.btn_left)
        // Ignore repeated clicks within 200 ms
        leftView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Example: with a stored time of 1000 and a click at 1150, the gap of 150 ms is not
            // over 200, so the click is dropped. A Checkable view skips this time check.
            if (currentTimeMillis - leftView.lastClickTime > 200L || leftView is Checkable) {
                leftView.lastClickTime = currentTimeMillis
                // The dialog is dismissed before the callback runs, so the callback starts with
                // this dialog already closing.
                dismiss()
                onLeftClick.invoke()
            }
        }
        val rightView = findViewById<QMUIAlphaTextView>(R.id.btn_right)
        rightView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // This works the same as the left button's check but uses the right view's own stored
            // click time.
            if (currentTimeMillis - rightView.lastClickTime > 200L || rightView is Checkable) {
                rightView.lastClickTime = currentTimeMillis
                dismiss()
                onRightClick.invoke()
            }
        }
    }
}
