/*
 * Adds to the list-item fields a link, child title, time, text, file name and URL, and
 * ossFilePath; every string defaults to empty and the class is Serializable.
 */
package com.melderen.ieqt.kaoshi.entity

import java.io.Serializable

class InformationDetailModel : Serializable {

    var id: String = ""
    var provinceId: String = ""
    var title: String = ""
    var time: String = ""
    var href: String = ""
    var provinceName: String = ""
    var childTitle: String = ""
    var childTime: String = ""
    var childTextFileName: String = ""
    var childTextFileUrl: String = ""
    var childText: String = ""
    var ossFilePath: String = ""
}
