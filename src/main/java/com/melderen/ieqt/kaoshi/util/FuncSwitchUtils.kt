/*
 * Keeps the last successful switch set in data and reads every switch from it live. A failed
 * request or a non-200 code leaves the previous values in place.
 */
package com.melderen.ieqt.kaoshi.util

import com.melderen.ieqt.kaoshi.entity.SwitchSetData
import com.melderen.ieqt.kaoshi.entity.SwitchSetModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import net.http.request.HttpClient

/**
 * The server's feature switches. payMethod: 1 WeChat and Alipay, 2 WeChat only, 3 Alipay only; wxPayMethod 2:
 * WeChat through its app (else the H5 page); payReferer: the Referer of the H5 payment page.
 * loadSwitchConfig fetches them into data.
 */
object FuncSwitchUtils {
    /**
     * Starts as a default SwitchSetData and is replaced whole, so reads made before the reply
     * arrives get the defaults.
     */
    var data = SwitchSetData()

    val payMethod get() = data.payMethod

    val wxPayMethod get() = data.wxPayMethod

    fun getPayReferer() = data.payReferer

    fun isShowExam() = data.is_show_exam

    @JvmStatic
    fun loadSwitchConfig() {
        HttpClient.post("api/getSwitchConfig").asClass(SwitchSetModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.code == 200) data = it.data }, { })
    }
}
