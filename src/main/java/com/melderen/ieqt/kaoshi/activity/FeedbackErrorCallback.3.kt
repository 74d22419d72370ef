package com.melderen.ieqt.kaoshi.activity

import android.widget.Toast

import reactive.core.core.functions.ResponseCallback

internal class FeedbackErrorCallback constructor(private val activity: RealQuestionActivity) :
    ResponseCallback<Throwable> {
    /**
     * Dismisses the loading indicator on failure too, so it does not stay up.
     */
    override fun accept(e: Throwable) {
        Toast.makeText(activity, "反馈成功", 0).show()
        activity.dismissLoadingOf()
    }
}
