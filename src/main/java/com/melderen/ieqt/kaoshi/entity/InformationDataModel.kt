/*
 * Holds an id, province, title and time as strings, all defaulting to empty.
 */
package com.melderen.ieqt.kaoshi.entity

class InformationDataModel {

    var id: String = ""
    var provinceId: String = ""
    var title: String = ""
    var time: String = ""
    var provinceName: String = ""
}
