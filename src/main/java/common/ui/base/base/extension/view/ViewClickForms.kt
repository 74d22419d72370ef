/*
 * Offers extra Java and Kotlin forms of a view's last click time, plus singleClick and an app-wide
 * guard against fast taps.
 */
package common.ui.base.base.extension.view

import android.view.View

// The other call forms of the last click time in ViewClicksKt.kt (same view tag).

var View.lastClickTime: Long
    @JvmName("lastClickTimeOf") get() = getLastClickTime()
    @JvmName("lastClickTimeTo") set(value) = setLastClickTime(value)

fun getLastClickTime(view: View): Long = view.getLastClickTime()

fun setLastClickTime(view: View, time: Long) = view.setLastClickTime(time)

fun <T : View> T.singleClick(time: Long = 200L, block: (T) -> Unit) =
    setDebouncedClickListener(View.OnClickListener { block(this) }, time)

/** A guard against repeated taps anywhere in the app: true within 500 ms of the last tap that passed. */
object ClickUtils {
    // There is one value for the whole process, so a tap on one button blocks taps on every other
    // button for 500 ms.
    private var lastTime = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        // A blocked tap leaves lastTime unchanged: taps at t, t+400 and t+600 ms return false,
        // true, false.
        if (now - lastTime < 500) return true
        lastTime = now
        return false
    }
}
