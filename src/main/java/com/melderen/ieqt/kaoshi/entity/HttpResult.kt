/*
 * Bare result holding a status code and message, defaulting to 0 and empty.
 */
package com.melderen.ieqt.kaoshi.entity

class HttpResult {
    var code: Int = 0
    var msg: String = ""
}
