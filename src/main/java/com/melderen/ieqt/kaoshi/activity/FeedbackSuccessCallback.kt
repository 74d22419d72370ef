package com.melderen.ieqt.kaoshi.activity

import android.widget.Toast
import com.melderen.ieqt.kaoshi.entity.HttpResult
import com.melderen.ieqt.kaoshi.base.BaseActivity
import reactive.core.base.functions.ResponseCallback

/**
 * 反馈成功回调 (for the three question screens)
 */
internal class FeedbackSuccessCallback(private val activity: BaseActivity) : ResponseCallback<HttpResult> {

    override fun accept(t: HttpResult) {
        onFeedbackSuccess(t!!)
    }

    fun onFeedbackSuccess(result: HttpResult?) {
        // Closes the loading dialog opened by the submitter before the toast appears.
        activity.hideLoading()
        Toast.makeText(activity, if (result?.code == 200) "反馈成功" else "反馈失败：" + result?.msg, Toast.LENGTH_SHORT).show()
    }
}
