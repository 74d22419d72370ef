/*
 * Serializable, so a product can be put into an Intent or Bundle. Every field but isSelect is a
 * nullable string, prices included, so any arithmetic on them needs parsing first.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

import java.io.Serializable

/** A VIP product of api/queryVipPriceByKey; zPrice and zPaperWork are the retention offer's price and text. */
class VipGoodsModel : Serializable {
    var id: String? = null
    var accName: String? = null
    var productPrice: String? = null
    var productOriginalPrice: String? = null
    var productKey: String? = null
    var paperWork: String? = null
    // 1 = preselected
    var isSelect: Int = 0
    var zPrice: String? = null
    var zPaperWork: String? = null
}
