/*
 * Pairs a code and message with an update model that is never null, because it starts as an empty
 * one.
 */
package com.melderen.ieqt.kaoshi.entity

class AppUpdateResp {

    var code: Int = 0
    var msg: String = ""
    var obj: AppUpdateModel = AppUpdateModel()

}
