/*
 * Holds quick-login state in one process-wide instance. prefetchMobile fills phoneInfo and posts
 * the same model to prefetchLiveData for observers. clearCache drops phoneInfo only. getLoginToken
 * answers its listener at once, on the calling thread.
 */
package app.common.base.core.login

import androidx.lifecycle.MutableLiveData
import com.melderen.ieqt.kaoshi.loginAndVip.model.MobileLoginModel
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener

/**
 * One-click login with the phone's own number. It needs NetEase's quick-login SDK, which is not here, so the
 * number is never fetched and no token is ever given: both end in an error that says so.
 */
class QuickLoginManager private constructor() {
    var phoneInfo: MobileLoginModel? = null
    val prefetchLiveData = MutableLiveData<MobileLoginModel>()

    fun prefetchMobile() {
        val model = MobileLoginModel()
        model.msg = UNAVAILABLE
        phoneInfo = model
        // postValue lets this run off the main thread. Observers get the model later on the main
        // thread, while phoneInfo is already set.
        prefetchLiveData.postValue(model)
    }

    fun clearCache() {
        // prefetchLiveData keeps its last value, so new observers still receive the old model
        // after this.
        phoneInfo = null
    }

    fun getLoginToken(listener: QuickLoginTokenListener) {
        listener.onGetTokenError("", UNAVAILABLE)
    }

    /** Closes the SDK's sign-in page; without the SDK none is open. */
    fun finishQuickLogin() {
    }

    companion object {
        const val UNAVAILABLE = "本机号码一键登录不可用"
        val instance = QuickLoginManager()
    }
}
