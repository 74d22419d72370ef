/*
 * Each instance, made only through create(), keeps at most one android.os.CountDownTimer in timer
 * and forwards that timer's callbacks to the listener.
 */
package common.lib.core.core.util

/** A countdown that reports the time left every second; start again replaces the running one. */
class CountDownTimer private constructor() {
    interface Listener {
        fun onTick(time: Long)
        fun onComplete()
    }

    private var timer: android.os.CountDownTimer? = null

    fun start(millis: Long, listener: Listener) {
        // Cancelling first means ticks from an earlier start never mix with the new ones.
        cancel()
        timer = object : android.os.CountDownTimer(millis, 1000) {
            override fun onTick(left: Long) = listener.onTick(left)
            override fun onFinish() = listener.onComplete()
        }.start()
    }

    fun cancel() {
        timer?.cancel()
    }

    companion object {
        @JvmStatic
        fun create() = CountDownTimer()
    }
}
