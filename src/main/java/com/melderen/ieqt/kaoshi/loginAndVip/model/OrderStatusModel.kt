/*
 * Order status response whose status is the integer data, 0 by default.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

class OrderStatusModel {
    var code = 0
    var msg: String = ""
    var data = 0
}
