/*
 * Fetches the current user's certification types when invoked, stores them on the MainFragment and
 * then runs the callback. The speed-knowledge list is cleared first, the POST carries the user id,
 * and the response is bound to the fragment's lifecycle. Both the success and the error handler
 * dismiss the loading indicator before calling back, so the caller learns the request finished
 * either way.
 */
package com.melderen.ieqt.kaoshi.fragment

import net.http.request.HttpClient
import com.melderen.ieqt.kaoshi.R
import com.melderen.ieqt.kaoshi.activity.PracticeActivity
import com.melderen.ieqt.kaoshi.entity.CertTypeResp
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.melderen.ieqt.kaoshi.util.copyList
import lib.base.app.core.user.UserUtils
import base.rx.life.LifecycleBinder

class CertDataLoader(
    private val fragment: MainFragment,
    private val callback: () -> Unit
) : () -> Unit {

    override fun invoke() {
        MainFragment.clearSpeedKnowList(fragment)
        
        val request = HttpClient.post("api/teacherCertification/getCertificationTypeList")
        request.add("userId", UserUtils.getInstance().getUserId())
        request.asClass(CertTypeResp::class.java)
            .to(LifecycleBinder.bind(fragment))
            .subscribe({ certTypeResp ->
                MainFragment.dismissLoading(fragment)
                // A code other than 200, or a null or empty data list, leaves the stored list as
                // it was, and the callback below still runs.
                if (certTypeResp.code == 200) {
                    if (!certTypeResp.data.isNullOrEmpty()) {
                        MainFragment.setCertTypeList(fragment, certTypeResp.data ?: ArrayList())
                        // The done count comes from the first entry and falls back to 0 when the
                        // list or entry is null. It feeds PracticeActivity's free-question limit.
                        PracticeActivity.freeCount = MainFragment.getCertList(fragment)?.get(0)?.allDoneCount ?: 0
                        // Stores the result of copyList on the list just set, after the free count
                        // has been read from it.
                        MainFragment.setCertTypeList(fragment, MainFragment.getCertList(fragment)?.copyList())
                    }
                }
                callback()
            }, { e ->
                MainFragment.dismissLoading(fragment)
                // The error text is anchored to iv_top; if that view is missing, the cast passes
                // null.
                MainFragment.showErrorText(
                    fragment,
                    fragment.findCachedViewById(R.id.iv_top) as QMUIAlphaImageButton?,
                    "数据类型获取失败"
                )
                callback()
            })
    }

}
