/*
 * Generic wrapper for a code, an optional message and a nullable payload of type T.
 */
package com.melderen.ieqt.kaoshi.entity

class BaseModel<T> {

    var msg: String? = null
    var code: Int = 0
    var data: T? = null

}
