/*
 * Mutable holder for a response's integer code, message text and integer data.
 */
package com.melderen.ieqt.kaoshi.entity.event

class QuestionCollectResp {
    var code: Int = 0
    var msg: String = ""
    var data: Int = 0
}
