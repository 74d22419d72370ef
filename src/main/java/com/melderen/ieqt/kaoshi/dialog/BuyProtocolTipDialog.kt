/*
 * Shows a non-cancelable tip dialog whose content line carries a tappable purchase-agreement link,
 * and sizes it to three quarters of the display width. onCreate inflates the layout, sets the
 * width, turns off back-press and outside-touch cancel, and then wires the views, so the two
 * buttons are the only user-driven way out. The confirm button calls the listener's doBuy before
 * dismissing, while the cancel button only dismisses.
 */
package com.melderen.ieqt.kaoshi.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.PrivacyActivity
import com.melderen.ieqt.kaoshi.util.SpanUtils

class BuyProtocolTipDialog(
    context: Context,
    private var mListener: TipListener?
) : Dialog(context, R.style.dialog_tip_style) {

    companion object {
        fun showDialog(context: Context, listener: TipListener?) {
            BuyProtocolTipDialog(context, listener).show()
        }
    }

    interface TipListener {
        fun doBuy()
    }

    private fun initEvent() {
        // The span text is built here because findViewById only finds these views after
        // setContentView has run in onCreate.
        setProtocolStyle()
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvOpenVip).setOnClickListener {
            mListener?.doBuy()
            dismiss()
        }
    }

    private fun setProtocolStyle() {
        val builder = SpanUtils()
        builder.append("我已阅读并同意")
            .append("《购买协议》")
            .setForegroundColor(ContextCompat.getColor(context, R.color.protocol_link))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PrivacyActivity.start(context,2)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(context, R.color.protocol_link)
                    ds.isUnderlineText = true
                }
            })

        findViewById<TextView>(R.id.tvContent).text = builder.create()
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan, so the
        // agreement link would not open.
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        // The transparent highlight hides the tint that tapping a span would otherwise leave.
        findViewById<TextView>(R.id.tvContent).highlightColor = Color.TRANSPARENT
    }

    /**
     * 设置对话框的宽
     */
    private fun setWidth() {
        val display = window?.windowManager?.defaultDisplay
        val layoutParams = window?.attributes
        val size = Point()
        display?.getSize(size)
        // For example, a display 1080 pixels wide gives a dialog 810 pixels wide.
        layoutParams?.width = (size.x * 0.75).toInt()
        window?.attributes = layoutParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_protocol_tip)
        setWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initEvent()
    }

}
