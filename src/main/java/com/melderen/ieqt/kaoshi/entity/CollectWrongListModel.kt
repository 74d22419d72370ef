/*
 * Holds a code and message with a list of CollectWrongModel entries that is never null.
 */
package com.melderen.ieqt.kaoshi.entity

class CollectWrongListModel {

    var code: Int = 0
    var msg: String = ""
    var data: List<CollectWrongModel> = ArrayList()

}
