/*
 * Carries one detail model with a page count, message and code; code defaults to -1, and `object`
 * is nullable but starts as an empty instance.
 */
package com.melderen.ieqt.kaoshi.entity

class InformationDetailResp {

    var pageCount: Int = 0
    var msg: String = ""
    var code: Int = -1
    var `object`: InformationDetailModel? = InformationDetailModel()
}
