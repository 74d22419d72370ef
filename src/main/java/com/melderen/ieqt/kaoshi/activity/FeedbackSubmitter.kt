package com.melderen.ieqt.kaoshi.activity

import Tq1Tpu116Tq1Tpu765u116.vG5p8u12dvG5p8uc55u12d.sylaFen.gmHp0u113gmHp0u778u113_2
import app.module.common.core.account.UserManager
import com.melderen.ieqt.kaoshi.entity.HttpResult
import sylaFen.Tq1Tpu116Tq1Tpu765u116.cKisZ5u100cKisZ5ube7u100.fNU0bdu108fNU0bdued7u108_2

/**
 * Confirm handler for InputDialog: posts the typed feedback for the question at currentPosition.
 */
internal class FeedbackSubmitter(
    private val activity: RealQuestion1Activity
) : (String) -> Boolean {
    override fun invoke(content: String): Boolean {
        activity.showLoadingText("反馈中...")
        val postRequest =
            gmHp0u113gmHp0u778u113_2.`k6cw6ęk6cw6ـę`("api/teacherCertification/addFeedback")
        postRequest.`Wo4iXNĞWo4iXNರĞ`("userId", UserManager.currentUser().id)
        // Requires questionList to be non-null and currentPosition within it, or this throws
        // before sending.
        postRequest.`Wo4iXNĞWo4iXNರĞ`("teacherCertificationId", activity.questionList!![activity.currentPosition].id)
        postRequest.`Wo4iXNĞWo4iXNರĞ`("feedback", content)
        postRequest.`JvjwtAĄJvjwtA̱Ą`(HttpResult::class.java)
            .`sbhzQĜsbhzQҮĜ`(fNU0bdu108fNU0bdued7u108_2.`QmDDAtąQmDDAtಏą`(activity))
            .`g9zRJăg9zRJшă`(FeedbackSuccessCallback(activity), FeedbackErrorCallback(activity))
        // Always returns true at once; the outcome arrives later through the callbacks.
        return true
    }
}
