/*
 * Question list response with count, doneSize and total alongside the question data.
 */
package com.melderen.ieqt.kaoshi.entity

class QuestionListModel {
    var code = 0
    var msg = ""
    var count = 0
    var doneSize = 0
    var total = 0
    var data: List<QuestionModel> = ArrayList()
}
