/*
 * Submit action for the feedback dialog. It shows a loading message, then posts the typed text,
 * the user id and the current question's id as a form. The HttpResult goes to the success and
 * error callbacks on the main thread, tied to the activity's lifecycle.
 */
package com.melderen.ieqt.kaoshi.activity

import rxhttp.wrapper.param.RxHttp
import lib.base.app.core.user.UserUtils
import com.melderen.ieqt.kaoshi.entity.HttpResult
import com.rxjava.rxlife.RxLife

internal class FeedbackSubmitter(
    private val activity: RealQuestion1Activity
) : (String) -> Boolean {
    override fun invoke(content: String): Boolean {
        activity.showLoading("反馈中...")
        val postRequest =
            RxHttp.postForm("api/teacherCertification/addFeedback")
        postRequest.add("userId", UserUtils.getInstance().userId)
        // This needs a non-null questionList and a currentPosition within its range; otherwise the
        // !! or the index lookup throws.
        postRequest.add("teacherCertificationId", activity.questionList!![activity.currentPosition].id)
        postRequest.add("feedback", content)
        postRequest.asClass(HttpResult::class.java)
            .to(RxLife.toMain(activity))
            .subscribe(FeedbackSuccessCallback(activity), FeedbackErrorCallback(activity))
        // Returns true right after subscribing, without waiting for the response.
        return true
    }
}
