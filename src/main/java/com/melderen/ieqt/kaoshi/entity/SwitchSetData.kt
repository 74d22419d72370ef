/*
 * Holds feature switches: whether VIP is required, the pay referer, which payment buttons to show,
 * and whether the exam entry is shown.
 */
package com.melderen.ieqt.kaoshi.entity

class SwitchSetData{
    var if_need_vip = false
    var payReferer = ""
    var payMethod=1//1：支付宝和微信都显示 2：仅显示微信 3：仅显示支付宝
    var is_show_exam = false
    /**
     * Defaults to PAY_METHOD_BOTH, using the same codes as payMethod.
     */
    var wxPayMethod = PAY_METHOD_BOTH

    companion object {
        /** 微信和支付宝都显示 */
        const val PAY_METHOD_BOTH = 1
        /** 仅显示微信支付 */
        const val PAY_METHOD_WECHAT = 2
        /** 仅显示支付宝支付 */
        const val PAY_METHOD_ALIPAY = 3
    }
}
