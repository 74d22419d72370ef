/*
 * Describes a commodity with its prices and purchase flags; every field has a non-null default,
 * and the class is Serializable, so instances can be written through Java serialization.
 */
package com.melderen.ieqt.kaoshi.entity

import java.io.Serializable

import lib.base.app.core.user.UserUtils as UserManager

class InformationBean : Serializable {

    var appid: String = ""
    var downCount: Int = 0
    var id: Int = 0
    var commodityName: String = ""
    var commodityImage: String = ""
    var detailImage: String = ""
    var commodityDetail: String = ""
    var commodityType: Int = 0
    var memberPrice: String = ""
    var normalPrice: String = ""
    var groundingTime: String = ""
    var status: Int = 0
    var commodityRemark: String = ""
    var isBuy: Int = 0
    var isVipBuy: Int = 0

    // Members see the member price, everyone else the normal price
    fun getPrice():String {
        // The VIP check runs on every call, so the price follows the current user state rather
        // than a cached value.
        return if(UserManager.getInstance().isVip) {
            memberPrice
        } else {
            normalPrice
        }
    }
}
