/*
 * One order record with commodity id, type, name and image, plus app id and time.
 */
package com.melderen.ieqt.kaoshi.entity

class OrderModel {
    var commodityId = 0
    var commodityType = 0
    var id: Long = 0
    var appid: String = ""
    var downTime: String = ""
    var commodityName: String = ""
    var commodityImage: String = ""

}
