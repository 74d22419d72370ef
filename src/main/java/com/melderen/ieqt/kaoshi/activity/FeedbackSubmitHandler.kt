/*
 * Posts feedback text for the question at the activity's current index. It shows a loading
 * indicator first, then sends the user id, question id and text. Both the success and error
 * callbacks close the indicator.
 */
package com.melderen.ieqt.kaoshi.activity

import com.melderen.ieqt.kaoshi.entity.HttpResult
import com.melderen.ieqt.kaoshi.entity.QuestionModel
import net.http.request.HttpClient
import rxhttp.wrapper.param.RxHttp
import base.rx.life.LifecycleBinder
import lib.base.app.core.user.UserUtils

/**
 * 提交反馈，输入处理器
 */
internal class FeedbackSubmitHandler(private val questionActivity: QuestionActivity) : (String) -> Boolean {

    override fun invoke(content: String): Boolean {
        questionActivity.showLoading("反馈中...")
        val request: RxHttp = HttpClient.post("api/teacherCertification/addFeedback")
        request.add("userId", UserUtils.getInstance().userId)
        // Needs a non-null dataList with currentIndex inside it, or this line throws.
        request.add("teacherCertificationId", (questionActivity.dataList?.get(questionActivity.currentIndex) as QuestionModel).id)
        request.add("feedback", content)
        request.asClass(HttpResult::class.java).to(LifecycleBinder.bind(questionActivity))
            .subscribe(FeedbackSuccessCallback(questionActivity), FeedbackErrorCallback(questionActivity))
        // Returns true right away; the request's outcome only arrives later in the callbacks.
        return true
    }
}
