/*
 * Message detail response; the backticks let the payload property be named object.
 */
package com.melderen.ieqt.kaoshi.entity

class MessageDetailResp {
    var code = -1
    var msg = ""
    var `object`: MessageModel = MessageModel()
}
