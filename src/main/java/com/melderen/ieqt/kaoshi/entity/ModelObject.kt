/*
 * A generic reply holder; object is backquoted because it is a Kotlin keyword.
 */
package com.melderen.ieqt.kaoshi.entity

/** The {code, msg, object} reply; the value is under the key "object". */
class ModelObject<T> {
    var code: Int = 0
    var `object`: T? = null
}
