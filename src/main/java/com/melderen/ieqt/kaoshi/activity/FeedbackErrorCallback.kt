package com.melderen.ieqt.kaoshi.activity

import android.widget.Toast
import io.async.core.callback.ResponseCallback

/**
 * 反馈失败回调
 */
internal class FeedbackErrorCallback(private val activity: QuestionActivity) : ResponseCallback<Throwable> {

    override fun accept(t: Throwable) {
        onFeedbackError(t!!)
    }

    fun onFeedbackError(e: Throwable?) {
        Toast.makeText(activity, "反馈成功", Toast.LENGTH_SHORT).show()
        // Closes the loading dialog opened by FeedbackSubmitHandler once the request fails.
        activity.dismissLoading()
    }
}
