/*
 * Builds a full-screen popup whose binding is created by reflection from the subclass's type
 * argument: that binding class's static bind is called on the inflated getLayoutId layout.
 * Construction then sets size, focus and a transparent background, and calls initView and
 * initAnimStyle, which subclasses can override.
 */
package app.ui.dialog.sheet.popup

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/** A full-screen popup of getLayoutId(), bound by the binding class B; a tap on the dark view closes it. */
abstract class BasePopupWindow<B : ViewBinding>(val context: Context) : PopupWindow(context) {
    @Suppress("UNCHECKED_CAST")
    protected val mBinding: B = ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>)
        .getMethod("bind", View::class.java)
        .invoke(null, LayoutInflater.from(context).inflate(getLayoutId(), null)) as B

    init {
        contentView = mBinding.root
        width = MATCH_PARENT
        height = MATCH_PARENT
        isFocusable = true
        // The background is transparent, so only the layout's own views, such as the dark view,
        // show what lies behind.
        setBackgroundDrawable(ColorDrawable(0))
        // initView runs from the base constructor, so overrides can use the binding but not
        // subclass fields set in the subclass's own initializers.
        initView()
        initAnimStyle(context)
    }

    abstract fun getLayoutId(): Int

    abstract fun getDarkViewId(): Int

    open fun initView() {
        // getDarkViewId must name a view in the layout; otherwise the lookup returns null and this
        // line throws.
        mBinding.root.findViewById<View>(getDarkViewId()).setOnClickListener { dismiss() }
    }

    open fun initAnimStyle(context: Context) {
        // 0 selects no window animation for showing or hiding.
        animationStyle = 0
    }

    /** Slides the view down from above its place. */
    fun setAnimStyleDown(context: Context, view: View) {
        // Moves from one full view height above (-1 of its own height) to its place over 200 ms,
        // and ends at its normal layout position.
        view.startAnimation(TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f).apply { duration = 200 })
    }
}
