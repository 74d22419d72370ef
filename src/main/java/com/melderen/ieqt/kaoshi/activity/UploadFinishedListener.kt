/*
 * Handles the end of an upload in QuestionActivity: hides the loading view, stores
 * need_reset_order as false only on success, always posts the TAG_ANSWER_FINISH event, and then
 * runs the given lambda.
 */
package com.melderen.ieqt.kaoshi.activity

import com.melderen.ieqt.kaoshi.entity.event.EventBusBean
import com.melderen.ieqt.kaoshi.entity.event.EventTagConfig
import org.greenrobot.eventbus.EventBus

internal class UploadFinishedListener(
    private val activity: QuestionActivity,
    private val event: () -> Unit,
) : Function1<Boolean, Unit> {

    override fun invoke(success: Boolean) {
        activity.hideLoading()
        if (success) {
            activity.getSpUtils()?.put("need_reset_order", false)
        }
        EventBus.getDefault().post(EventBusBean(EventTagConfig.TAG_ANSWER_FINISH))
        event.invoke()
    }
}
