/*
 * Response of a code login, where obj carries the token string.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

class CodeLoginModel {
    var code = 0
    var msg: String = ""
    var desc: String = ""
    var obj  //token
            : String = ""
}
