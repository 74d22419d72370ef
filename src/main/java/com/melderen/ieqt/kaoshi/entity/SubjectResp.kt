/*
 * A response envelope whose payload is a list of subject name strings.
 */
package com.melderen.ieqt.kaoshi.entity

class SubjectResp {
    var code: Int = 0
    var msg: String = ""
    var data: MutableList<String> = mutableListOf()
}
