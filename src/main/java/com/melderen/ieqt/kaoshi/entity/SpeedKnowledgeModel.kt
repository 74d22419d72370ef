/*
 * Serializable description of one knowledge file: ids, type codes, name, URL, and size kept as
 * text.
 */
package com.melderen.ieqt.kaoshi.entity

import java.io.Serializable

class SpeedKnowledgeModel : Serializable {

    var id = 0
    var status = 0
    var subjectType = 0
    var type = 0
    var fileName: String = ""
    var fileUrl: String = ""
    var fileSize: String = ""
}
