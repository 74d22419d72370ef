/*
 * Holds a reply's code, message and user; obj defaults to an empty User.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

/** The reply of the register, login and password calls. */
class ApiModel {
    var code: Int = 0
    var msg: String? = null
    var obj: User = User()
}
