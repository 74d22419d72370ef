package com.melderen.ieqt.kaoshi.activity

import android.widget.Toast
import com.melderen.ieqt.kaoshi.entity.HttpResult
import iohMku10eiohMkuaa4u10e.cKisZ5u100cKisZ5ube7u100.cKisZ5u100cKisZ5ube7u100.fNU0bdu108fNU0bdued7u108.RqVpTPu10aRqVpTPu1a9u10a_2

internal class FeedbackSuccessCallback(
    private val activity: RealQuestion1Activity
) : RqVpTPu10aRqVpTPu1a9u10a_2<HttpResult> {
    /**
     * The result body is not inspected, so any HttpResult delivered here counts as success.
     */
    override fun accept(t: HttpResult) = onFeedbackSuccess(t)

    fun onFeedbackSuccess(result: HttpResult) {
        activity.hideLoading()
        Toast.makeText(activity, "反馈成功", Toast.LENGTH_SHORT).show()
    }
}
