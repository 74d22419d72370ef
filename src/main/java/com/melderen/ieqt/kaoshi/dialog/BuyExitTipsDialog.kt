/*
 * Dialog with a buy control, a close control and a three-column grid of five bundled images. Each
 * control notifies the optional listener first and then dismisses the dialog. onCreate sets the
 * layout before it sizes the window and looks up views, because findViewById needs the content
 * view in place. Touching outside the dialog or pressing back does not close it.
 */
package com.melderen.ieqt.kaoshi.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melderen.ieqt.kaoshi.adapter.VipContentAdapter
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.entity.GridSpaceItemDecoration

class BuyExitTipsDialog(context: Context, private var mListener: VipTipListener?) :
    Dialog(context, R.style.dialog_tip_style) {

    companion object {
        /**
         * Builds and shows the dialog in one call, but returns no reference, so callers cannot
         * dismiss it themselves.
         */
        fun showVipDialog(context: Context, listener: VipTipListener?) {
            val dialog = BuyExitTipsDialog(context, listener)
            dialog.show()
        }
    }

    private fun initEvent() {
        initVipContentAdapter()
        findViewById<ImageView>(R.id.ivBuy).setOnClickListener {
            mListener?.doBuy()
            dismiss()
        }
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            mListener?.doClose()
            dismiss()
        }
    }

    private fun initVipContentAdapter() {
        val adapter = VipContentAdapter()
        val layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.rvVipContent).addItemDecoration(
            GridSpaceItemDecoration(
                3,
                8,
                35
            )
        )
        findViewById<RecyclerView>(R.id.rvVipContent).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvVipContent).adapter = adapter
        adapter.setList(
            listOf(
                R.mipmap.vip_tc1,
                R.mipmap.vip_tc2,
                R.mipmap.vip_tc3,
                R.mipmap.vip_tc4,
                R.mipmap.vip_tc5
            )
        )
    }

    private fun setWidth() {
        val windows = window
        val display = windows?.windowManager?.defaultDisplay
        val params = window?.attributes
        val point = Point()
        display?.getSize(point)
        // The width is 75% of the display width, so 1080 px gives 810 px; the height keeps
        // whatever the attributes already held.
        params?.width = (point.x * 0.75).toInt()
        window?.attributes = params
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_vip_tips_exit)
        setWidth()
        setCanceledOnTouchOutside(false) //触摸别的地方对话框不消失
        setCancelable(false)

        initEvent()
    }

    interface VipTipListener {
        fun doClose()
        /**
         * The empty default body makes doBuy optional to implement, while doClose must be
         * implemented.
         */
        fun doBuy() {

        }
    }
}
