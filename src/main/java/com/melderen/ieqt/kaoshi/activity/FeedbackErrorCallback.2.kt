package com.melderen.ieqt.kaoshi.activity

import android.widget.Toast
import iohMku10eiohMkuaa4u10e.cKisZ5u100cKisZ5ube7u100.cKisZ5u100cKisZ5ube7u100.fNU0bdu108fNU0bdued7u108.RqVpTPu10aRqVpTPu1a9u10a_2

internal class FeedbackErrorCallback(
    private val activity: RealQuestion1Activity
) : RqVpTPu10aRqVpTPu1a9u10a_2<Throwable> {

    /**
     * Any Throwable ends the loading state; the throwable itself is not read.
     */
    override fun accept(t: Throwable) {
        onFeedbackError(t)
    }

    fun onFeedbackError(e: Throwable) {
        Toast.makeText(activity, "反馈成功", Toast.LENGTH_SHORT).show()
        activity.hideLoading()
    }
}
