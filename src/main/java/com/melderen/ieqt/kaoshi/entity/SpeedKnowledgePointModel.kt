/*
 * A plain serializable holder for one knowledge point and its chapter, summary, answer, sort
 * order, status codes and owning subject and file. Text fields start empty and number fields start
 * at zero.
 */
package com.melderen.ieqt.kaoshi.entity

import java.io.Serializable

class SpeedKnowledgePointModel : Serializable {
    var knowledgeChapter: String = ""
    var knowledgeSummary: String = ""
    var knowledgePoints: String = ""
    var answer: String = ""
    var pointsSort: Int = 0
    var type: Int = 0
    var status: Int = 0
    var id: Int = 0
    var subjectType: Int = 0
    var knowledgeFileId: Int = 0
    var favoriteStatus: Int = 0
    var pointStatus: Int = 0
}
