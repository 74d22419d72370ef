/*
 * Posts a fixed version name and shows a toast only when the reply has code 200 and isRenew 1.
 */
package com.melderen.ieqt.kaoshi.util

import com.base.lib.common.utils.ToastUtils
import com.melderen.ieqt.kaoshi.entity.AppUpdateResp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import net.http.request.HttpClient

/** Asks the server for the newest version; a newer one is announced with a toast. */
object CheckVersionUtils {
    @JvmStatic
    fun checkAppVersion() {
        // The version name is a literal, so it changes only when this string is edited. Errors go
        // to the empty handler, which shows nothing.
        HttpClient.post("api/getAppVersion").add("versionName", "3.5.3")
            .asClass(AppUpdateResp::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (resp.code == 200 && resp.obj.isRenew == 1) {
                    ToastUtils.show("发现新版本 " + resp.obj.versionName)
                }
            }, { })
    }
}
