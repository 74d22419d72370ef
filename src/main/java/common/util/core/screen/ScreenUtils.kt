/*
 * Each call reads the context's current DisplayMetrics, so the results follow configuration
 * changes.
 */
package common.util.core.screen

import android.content.Context

/** Screen size in pixels and dp/px conversion. */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context) = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context) = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getDensity(context: Context) = context.resources.displayMetrics.density

    /**
     * Returns an unrounded Float.
     */
    @JvmStatic
    fun pxToDp(context: Context, px: Int) = px / getDensity(context)

    /**
     * Adding 0.5 rounds to the nearest pixel: 3 dp at density 2.75 is 8.25, plus 0.5 is 8.75,
     * which truncates to 8 px.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Int) = (dp * getDensity(context) + 0.5f).toInt()
}
