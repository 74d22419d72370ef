/*
 * VIP activity response with a nullable activity config and a nullable read-only coupon list.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

class VipActivityModel {
    var code = 0
    var msg: String = ""
    var obj: ActivityConfigModel? = null
    val couponList: List<CouponModel>? = null
}
