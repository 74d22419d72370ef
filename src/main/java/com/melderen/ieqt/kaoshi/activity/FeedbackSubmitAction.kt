/*
 * Posts the text entered in the feedback dialog for the question at the activity's current index.
 * A loading indicator is shown first, and success or failure goes to the two callback classes.
 */
package com.melderen.ieqt.kaoshi.activity

import com.melderen.ieqt.kaoshi.entity.HttpResult

import net.http.request.HttpClient

import base.rx.life.LifecycleBinder
import lib.base.app.core.user.UserUtils

class FeedbackSubmitAction constructor(private val activity: RealQuestionActivity) :
    (String) -> Boolean {
    override fun invoke(content: String): Boolean {
        activity.showLoading("反馈中...")
        HttpClient.post("api/teacherCertification/addFeedback")
            .add("userId", UserUtils.getInstance().userId)
            .add("teacherCertificationId", activity.questionList[activity.currentIndex].id)
            .add("feedback", content)
            .asClass(HttpResult::class.java)
            .to(LifecycleBinder.bind(activity))
            .subscribe(FeedbackSuccessCallback(activity),
                FeedbackErrorCallback(activity))
        // Returns true as soon as the request is started, before any response arrives.
        return true
    }
}
