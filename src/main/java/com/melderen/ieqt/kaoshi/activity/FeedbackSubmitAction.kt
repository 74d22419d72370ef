package com.melderen.ieqt.kaoshi.activity

import com.melderen.ieqt.kaoshi.entity.HttpResult

import rx.net.common.HttpClient

import common.rx.core.LifecycleTransformers
import app.module.common.core.account.UserManager

class FeedbackSubmitAction constructor(private val activity: RealQuestionActivity) :
    (String) -> Boolean {
    /**
     * Requires a non-empty questionList and a currentIndex inside its bounds. The request is bound
     * to the activity lifecycle.
     */
    override fun invoke(content: String): Boolean {
        activity.showLoadingOf("反馈中...")
        HttpClient.post("api/teacherCertification/addFeedback")
            .addParam("userId", UserManager.user.id)
            .addParam("teacherCertificationId", activity.questionList[activity.currentIndex].id)
            .addParam("feedback", content)
            .parseAs(HttpResult::class.java)
            .compose(
                LifecycleTransformers.bindToLifecycle(
                    activity
                )
            )
            .subscribe(FeedbackSuccessCallback(activity),
                FeedbackErrorCallback(activity))
        // Returns before the request completes. The outcome is reported only through the
        // callbacks.
        return true
    }
}
