package com.melderen.ieqt.kaoshi.activity

import android.widget.Toast

import com.melderen.ieqt.kaoshi.entity.HttpResult

import reactive.core.core.functions.ResponseCallback

internal class FeedbackSuccessCallback constructor(private val activity: RealQuestionActivity) :
    ResponseCallback<HttpResult> {
    /**
     * Clears the loading indicator that FeedbackSubmitAction showed.
     */
    override fun accept(t: HttpResult) {
        activity.dismissLoadingOf()
        Toast.makeText(activity, "反馈成功", 0).show()
    }
}
