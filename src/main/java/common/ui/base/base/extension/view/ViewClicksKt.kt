package common.ui.base.base.extension.view

import android.view.View
import android.widget.Checkable

// The last click time is kept as a view tag under this key.
fun <T : View> T.setLastClickTime(time: Long) = setTag(1766613352, time)

fun <T : View> T.getLastClickTime(): Long {
    val lastClickTimeTag = getTag(1766613352) as? Long

    // A view never clicked reads as 0, so its first click passes.
    return lastClickTimeTag ?: 0L
}

fun <T : View> T.setDebouncedClickListener(onClickListener: View.OnClickListener, clickInterval: Long = 200L) {
    setOnClickListener { onDebouncedClick(clickInterval, onClickListener, it) }
}

// Checkable views pass every click through so their state stays in sync.
private fun View.onDebouncedClick(
    clickInterval: Long,
    onClickListener: View.OnClickListener,
    clickView: View
) {
    val currentTime = System.currentTimeMillis()
    val lastClickTime = getLastClickTime()
    // The gap must exceed clickInterval; with 200, a click exactly 200 ms later is ignored.
    if ((currentTime - lastClickTime > clickInterval) || this is Checkable) {
        setLastClickTime(currentTime)
        onClickListener.onClick(this)
    }
}
