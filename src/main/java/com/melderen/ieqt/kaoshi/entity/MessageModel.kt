/*
 * One message with its id, type, title, content, time, file URL and download count.
 */
package com.melderen.ieqt.kaoshi.entity

class MessageModel {
    var downloadCount = 0
    var fileUrl = ""
    var id: Long = 0
    var type = 1
    var typeName = "" //消息的类型名称
    var title = ""
    var content = ""
    var time = ""
}
