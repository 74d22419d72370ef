/*
 * Mutable record of an id, a name and a number, with zero or empty defaults.
 */
package com.melderen.ieqt.kaoshi.entity

class CollectWrongModel {

    var id: Int = 0
    var name: String = ""
    var num: Int = 0

}
