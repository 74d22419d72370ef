/*
 * Holds one paper's download details with separate member and normal prices; price chooses between
 * them from the current user's VIP status.
 */
package com.melderen.ieqt.kaoshi.entity

import lib.base.app.core.user.UserUtils as UserManager

data class WritingDetail(
    val downloadCount: Int,
    val fileSize: String,
    val id: Int,
    var isDownLoad: Int,
    val paperFileName: String,
    val paperFileUrl: String,
    val provinceName: String,
    val status: Int,
    val time: String,
    val type: Int,
    var memberPrice: String,//会员价格
    var normalPrice: String,//正常价格
    var serverName: String,
    var orderNo: String,
    var appServerConfigId: Long
) {
    /**
     * This is computed on each read rather than stored, so it follows any change in VIP status.
     */
    val price: String
        get() = if (UserManager.getInstance().isVip()) memberPrice else normalPrice
}
