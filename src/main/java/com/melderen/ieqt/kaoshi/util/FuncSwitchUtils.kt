package com.melderen.ieqt.kaoshi.util

import com.melderen.ieqt.kaoshi.entity.SwitchSetData

/**
 * The server's feature switches. payMethod: 1 WeChat and Alipay, 2 WeChat only, 3 Alipay only; wxPayMethod 2:
 * WeChat through its app (else the H5 page); payReferer: the Referer of the H5 payment page.
 * loadSwitchConfig, which fetches them into data, comes with the HTTP layer.
 */
object FuncSwitchUtils {
    var data = SwitchSetData()

    val payMethod get() = data.payMethod

    val wxPayMethod get() = data.wxPayMethod

    fun getPayReferer() = data.payReferer

    fun isShowExam() = data.is_show_exam
}
