/*
 * Base for bottom sheet dialogs: subclasses supply a layout and initView, and may override hooks
 * for height, dragging and cancelling. onCreate sets the layout before initView, so views can be
 * found there. onStart runs on each show and then applies the height hooks to the sheet and the
 * window.
 */
package com.melderen.ieqt.kaoshi.base

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.melderen.ieqt.kaoshi.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class BaseBottomSheetDialog(context: Context) : BottomSheetDialog(context, R.style.BottomSheetEdit) {

    @LayoutRes
    protected abstract fun getContentViewId(): Int

    protected open fun isFixHeight() = true

    protected abstract fun initView()

    protected open fun isDraggable() = false

    protected open fun isCancelable() = false

    /**
     * 设置具体高度
     */
    protected open fun getPeekHeight() = -1


    private fun changePeekHeight() {
        val height = getPeekHeight()
        // With the default of -1 the sheet's behavior is left untouched, so isDraggable and
        // isFixHeight only take effect when a positive height is given.
        if (height > 0) {
            val designBottomSheet = findViewById<View>(R.id.design_bottom_sheet)
            if (designBottomSheet != null) {
                val behavior = BottomSheetBehavior.from<View>(designBottomSheet)
                behavior.isDraggable = isDraggable()
                behavior.peekHeight = height
                // Lets the sheet span the full screen width.
                behavior.maxWidth = Resources.getSystem().displayMetrics.widthPixels
                val layoutParams = designBottomSheet.layoutParams
                if (isFixHeight()) {
                    layoutParams.height = height
                }
                designBottomSheet.layoutParams = layoutParams
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        initView()
    }

    override fun onStart() {
        super.onStart()
        changePeekHeight()
        val window = window
        if (window != null) {
            // getPeekHeight() also sets the window height: the default -1 equals MATCH_PARENT,
            // while 600 would make the window 600 pixels tall.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getPeekHeight())
            window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            setCanceledOnTouchOutside(isCancelable())
            setCancelable(isCancelable())
        }


    }
}
