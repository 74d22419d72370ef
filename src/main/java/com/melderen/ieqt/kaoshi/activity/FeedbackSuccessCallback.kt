package com.melderen.ieqt.kaoshi.activity

import android.widget.Toast
import com.melderen.ieqt.kaoshi.entity.HttpResult
import io.async.core.callback.ResponseCallback

/**
 * 反馈成功回调
 */
internal class FeedbackSuccessCallback(private val activity: QuestionActivity) : ResponseCallback<HttpResult> {

    override fun accept(t: HttpResult) {
        onFeedbackSuccess(t!!)
    }

    fun onFeedbackSuccess(result: HttpResult?) {
        // Closes the loading dialog opened by FeedbackSubmitHandler before the toast appears.
        activity.dismissLoading()
        Toast.makeText(activity, "反馈成功", Toast.LENGTH_SHORT).show()
    }
}
