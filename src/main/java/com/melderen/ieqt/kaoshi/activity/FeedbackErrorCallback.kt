package com.melderen.ieqt.kaoshi.activity

import android.widget.Toast
import com.melderen.ieqt.kaoshi.base.BaseActivity
import reactive.core.base.functions.ResponseCallback

/**
 * 反馈失败回调 (for the three question screens)
 */
internal class FeedbackErrorCallback(private val activity: BaseActivity) : ResponseCallback<Throwable> {

    override fun accept(t: Throwable) {
        onFeedbackError(t!!)
    }

    fun onFeedbackError(e: Throwable?) {
        Toast.makeText(activity, "反馈失败", Toast.LENGTH_SHORT).show()
        // Closes the loading dialog opened by the submitter once the request fails.
        activity.hideLoading()
    }
}
