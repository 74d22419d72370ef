package com.melderen.ieqt.kaoshi.activity

import com.melderen.ieqt.kaoshi.entity.HttpResult
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import net.http.request.HttpClient
import net.http.request.HttpPostRequest
import com.rx.lifecycle.HttpObservable
import com.rx.lifecycle.LifecycleTransformers
import app.module.common.core.account.UserManager

/**
 * 提交反馈，输入处理器
 */
internal class FeedbackSubmitHandler(private val questionActivity: QuestionActivity) : (String) -> Boolean {

    override fun invoke(content: String): Boolean {
        // This loading dialog is closed only by the success or error callback.
        questionActivity.showLoading("反馈中...")
        val request: HttpPostRequest = HttpClient.post("api/teacherCertification/addFeedback")
        request.addParam("userId", UserManager.user.id)
        // The feedback is tied to the question at currentIndex in dataList.
        request.addParam("teacherCertificationId", (questionActivity.dataList?.get(questionActivity.currentIndex) as QuestionModel).id)
        request.addParam("feedback", content)
        (request.asObservable(HttpResult::class.java).compose(LifecycleTransformers.bindLifecycle(questionActivity)) as HttpObservable<HttpResult>)
            .subscribe(FeedbackSuccessCallback(questionActivity), FeedbackErrorCallback(questionActivity))
        // Returns true as soon as the request is sent, before its result is known.
        return true
    }
}
