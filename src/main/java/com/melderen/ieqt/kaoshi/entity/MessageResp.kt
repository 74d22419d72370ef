/*
 * Paged message list response; data stays null until a value is assigned.
 */
package com.melderen.ieqt.kaoshi.entity

class MessageResp {
    var code = -1
    var pageCount = 0
    var msg = ""
    var data: ArrayList<MessageModel>? = null
}
