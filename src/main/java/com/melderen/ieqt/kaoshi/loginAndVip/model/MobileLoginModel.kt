/*
 * Result of a mobile login: token, mobile number, prefetch flag and message.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

class MobileLoginModel {
    var token: String = ""
    var mobile: String = ""
    var isPrefetchResult = false
    var msg: String = ""
}
