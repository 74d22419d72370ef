/*
 * Mobile login check response with code and msg, plus a data object that is created by default.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

class MobileLoginCheckModel {
    var code = 0
    var msg: String = ""
    var data = MobileLoginCheckDataModel()
}
