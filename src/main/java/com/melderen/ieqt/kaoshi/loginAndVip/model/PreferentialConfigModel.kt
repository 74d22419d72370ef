/*
 * Preferential config response whose obj is a list of coupons, empty by default.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

class PreferentialConfigModel {
    var code = 0
    var msg: String = ""
    var obj = ArrayList<CouponModel>()
}
