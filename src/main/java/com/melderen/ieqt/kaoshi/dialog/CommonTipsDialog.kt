/*
 * Shows a non-cancelable two-button tip dialog whose title, message, button labels, text colors
 * and button backgrounds come from constructor arguments, most of them with defaults. The
 * companion showDialog takes the same parameters but puts listener before rightBtnBgColor, so
 * positional callers must follow that order. onCreate inflates the layout, fixes the width at
 * three quarters of the display, turns off back-press and outside-touch cancel, and then fills the
 * views. Each button reports to the listener with the dialog itself and then dismisses, so these
 * taps are the only user-driven way to close it.
 */
package com.melderen.ieqt.kaoshi.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melderen.ieqt.kaoshi.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

class CommonTipsDialog(
        context: Context, private var title: String = "提示",
        private var content: String,   private var leftText: String = "取消",
        private var leftTextColor : Int = R.color.tips_btn_text,
        private var leftBtnBgColor : Int = R.drawable.tips_btn_left_bg,
        private var rightText: String = "确认",
        private var rightTextColor: Int = R.color.tips_btn_text,
        private var rightBtnBgColor: Int = R.drawable.tips_btn_right_bg,
        private var mListener: TipListener?) :
                Dialog(context, R.style.dialog_tip_style) {

    companion object {
        fun showDialog(context: Context, title: String = "提示",
                       content: String, leftText: String = "取消",
                       leftTextColor: Int = R.color.tips_btn_text,
                       leftBtnBgColor: Int = R.drawable.tips_btn_left_bg,
                       rightText: String = "确认",
                       rightTextColor: Int = R.color.tips_btn_text,
                       listener: TipListener?,
                       rightBtnBgColor: Int = R.drawable.tips_btn_right_bg) {
            CommonTipsDialog(context, title, content, leftText, leftTextColor,leftBtnBgColor,
                             rightText, rightTextColor, rightBtnBgColor ,listener).show()
        }
    }

    interface TipListener {
        /**
         * The empty default lets a listener that only cares about the confirm button implement
         * doRightEvent alone.
         */
        fun doLeftEvent(dialog: CommonTipsDialog) {}
        fun doRightEvent(dialog: CommonTipsDialog)
    }

    private fun initViewAndData() {
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvContent).text = content

        findViewById<TextView>(R.id.tvLeftBtn).text = leftText
        // The color parameters are color resource ids that ContextCompat resolves here, so a raw
        // ARGB value must not be passed in.
        findViewById<TextView>(R.id.tvLeftBtn).textColor = ContextCompat.getColor(context,leftTextColor)
        // Despite the name, the BgColor parameters are drawable resource ids, and they are set as
        // the button backgrounds.
        findViewById<TextView>(R.id.tvLeftBtn).backgroundResource = leftBtnBgColor

        findViewById<TextView>(R.id.tvRightBtn).text = rightText
        findViewById<TextView>(R.id.tvRightBtn).textColor = ContextCompat.getColor(context,rightTextColor)
        findViewById<TextView>(R.id.tvRightBtn).backgroundResource = rightBtnBgColor

        findViewById<TextView>(R.id.tvLeftBtn).setOnClickListener {
            // The dialog is handed over before dismiss runs, so the listener can still act on it
            // while it is showing.
            mListener?.doLeftEvent(this)
            dismiss()
        }
        findViewById<TextView>(R.id.tvRightBtn).setOnClickListener {
            mListener?.doRightEvent(this)
            dismiss()
        }
    }

    /**
     * 设置对话框的宽
     */
    private fun setWidth() {
        val display = window?.windowManager?.defaultDisplay
        val layoutParams = window?.attributes
        val size = Point()
        display?.getSize(size)
        // For example, a display 720 pixels wide gives a dialog 540 pixels wide.
        layoutParams?.width = (size.x * 0.75).toInt()
        window?.attributes = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_tips)
        setWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initViewAndData()
    }

}
