/*
 * Holds the product list and two payment flags; the flags are private and read only through
 * getIsWechatAppPay and getIsAliAppPay.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

/** The reply of api/queryVipPriceByKey: the products and which in-app payments are on. */
class VipConfigModel {
    var code: Int = 0
    var obj: List<VipGoodsModel> = ArrayList()
    private var isWechatAppPay: Int = 0
    private var isAliAppPay: Int = 0

    fun getIsWechatAppPay() = isWechatAppPay

    fun getIsAliAppPay() = isAliAppPay
}
