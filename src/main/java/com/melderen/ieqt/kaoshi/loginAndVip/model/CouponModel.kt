/*
 * Coupon record that LitePal can store and Gson can fill, with helpers for its countdown and vip
 * type name.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

import com.google.gson.annotations.SerializedName
import org.litepal.crud.LitePalSupport

import lib.base.app.core.user.UserUtils

class CouponModel : LitePalSupport() {
    /**
     * The JSON key tableId maps to the local id, while the JSON key id maps to couponId.
     */
    @SerializedName("tableId")
    var id //数据库对应id
            : Long = 0
    var vipType //会员类型
            : String = ""
    var vipTimes: String? = null  //会员天数
    var cDown //优惠券倒计时
            : Long = 0
    var notifiType //提示类型
            : Int = 0
    var price //价格
            : String = ""
    var couponStartTime //创建的优惠时间
            : Long = 0
    @SerializedName("id")
    var couponId: Long = 0
    var retContent: String = ""
    var retUrl: String = ""
    /**
     * cDown is in minutes, so 5 gives 5*60*1000 = 300000 ms.
     */
    fun getDownTimeMills(): Long {
        return cDown * 60 * 1000
    }

    fun getVipValueByValue(): String {
        return UserUtils.getVipTypeName(vipType)
    }
}
