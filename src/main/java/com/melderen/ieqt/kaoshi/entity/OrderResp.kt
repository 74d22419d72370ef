/*
 * Paged order list response with a count; its data starts as an empty list.
 */
package com.melderen.ieqt.kaoshi.entity

class OrderResp {
    var code = 0
    var count = 0
    var pageCount = 0
    var msg = ""
    var data: ArrayList<OrderModel> = ArrayList()
}
