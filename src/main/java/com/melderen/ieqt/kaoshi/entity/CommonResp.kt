/*
 * Bare status holder of a code and a message, defaulting to zero and empty.
 */
package com.melderen.ieqt.kaoshi.entity

class CommonResp {

    var code: Int = 0
    var msg: String = ""

}
