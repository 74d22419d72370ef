/*
 * Serializable chapter entry grouping a summary, a status code and the knowledge points under it.
 */
package com.melderen.ieqt.kaoshi.entity

import java.io.Serializable
import java.util.ArrayList

class SpeedKnowledgeDicChapterModel :Serializable{
    var pointStatus = 0
    var summary: String = ""
    var isSelect = false // 记录选中状态
    /**
     * Starts empty rather than null, so callers can iterate without checks.
     */
    var knowledgePointsList: ArrayList<SpeedKnowledgePointModel> = arrayListOf()
}
