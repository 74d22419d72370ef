/*
 * Serializable top dictionary level: a chapter title owning its nested chapter entries and status.
 */
package com.melderen.ieqt.kaoshi.entity

import java.io.Serializable
import java.util.ArrayList

class SpeedKnowledgeDicModel :Serializable{
    var pointStatus = 0
    var isSelect = false // 记录选中状态
    var chapter :String = "" //章节
    var chapterVoList: ArrayList<SpeedKnowledgeDicChapterModel> = arrayListOf()
}
