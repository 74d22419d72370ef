/*
 * Response wrapper holding a status code, a message and one optional information bean.
 */
package com.melderen.ieqt.kaoshi.entity

class InformationResult {
    var code: Int = 0
    var msg: String = ""
    var data: InformationBean? = null
}
