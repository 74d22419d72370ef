/*
 * Base for bottom-sheet dialogs whose subclasses supply the layout, the view setup, the cancel and
 * drag flags, and the height. onCreate sets the layout before calling initView, so views can be
 * found during setup. onStart then applies the height to the sheet's behavior and the window,
 * anchors the window to the bottom, and applies the cancel flag.
 */
package app.ui.dialog.sheet.base

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melderen.ieqt.kaoshi.R

/**
 * 继承自BottomSheetDialog的简易BottomSheetDialog
 */
abstract class BaseBottomSheetDialog(context: Context) :
    BottomSheetDialog(context, R.style.CustomBottomSheetDialogTheme) {

    /**
     *设置是否可以被点击空白地方关闭
     */
    abstract fun isCancelable(): Boolean

    /**
     *是否可以拖动关闭
     */
    abstract fun isDraggable(): Boolean

    /**
     * 是否是固定高度
     * true 为固定 getPeekHeight() 为弹窗的固定高度
     * false 弹窗高度跟随内容高度
     */
    open fun isFixHeight(): Boolean {
        return true
    }

    /**
     * 获取弹窗默认展示高度
     *
     * 如果需要自定义弹窗的高度
     * 重写改方法即可；
     */
    open fun getPeekHeight(): Int {
        // MATCH_PARENT is -1, so by default changePeekHeight does nothing, and only the window
        // layout uses full height.
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    abstract fun getContentViewId(): Int

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        initView()
    }


    override fun onStart() {
        super.onStart()
        // This runs after super.onStart, so the sheet container created by setContentView can
        // already be found.
        changePeekHeight()
        val window = window
        if (window != null) {
            //弹窗的宽度始终为屏幕宽度
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getPeekHeight()
            )
            //设置弹窗位于屏幕的底部
            window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            setCanceledOnTouchOutside(isCancelable())
            // Both calls use the same flag, so tapping outside the sheet and pressing back are
            // either both allowed or both blocked.
            setCancelable(isCancelable())
        }
    }


    /**
     * 改变弹窗高度
     */
    private fun changePeekHeight() {
        val peekHeight = getPeekHeight()
        // Only a positive pixel height is applied here, so layout constants such as -1 skip the
        // whole block. With the default height, isDraggable is also never applied to the behavior.
        if (peekHeight > 0) {
            val bottomSheet: View? = findViewById(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.isDraggable = isDraggable()
                behavior.peekHeight = peekHeight
                // This caps the sheet's width at the full physical screen width.
                behavior.maxWidth = Resources.getSystem().displayMetrics.widthPixels
                val layoutParams = bottomSheet.layoutParams
                // When this returns false, the layout height stays as inflated, so the sheet
                // follows its content height but still peeks at peekHeight.
                if (isFixHeight()) {
                    layoutParams.height = peekHeight
                }
                // Assigning the params back makes the view lay itself out again with the new
                // height.
                bottomSheet.layoutParams = layoutParams
            }
        }
    }

}
