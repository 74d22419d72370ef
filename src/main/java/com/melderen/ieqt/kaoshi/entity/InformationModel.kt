/*
 * Paged information response holding a status code, message, page count and an optional item list.
 */
package com.melderen.ieqt.kaoshi.entity

class InformationModel {
    var code = -1
    var msg = ""
    var pageCount = 0
    var data : List<InformationDataModel>? = null
}
