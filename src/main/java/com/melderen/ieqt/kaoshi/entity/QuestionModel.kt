package com.melderen.ieqt.kaoshi.entity

/**
 * Every field has a default and the constructor takes no arguments, so an instance starts empty
 * and is filled field by field.
 */
class QuestionModel {

    constructor()

    var collectStatus = 0
    var id: Long = 0
    var isCorrect = false
    var paperId = 0//试卷id
    var isFinished = false
    var quesType = 0//题类型
    var subjectType = 0 //备考类型
    var type = 0
    var question: String = ""
    var optionA: String = ""
    var optionB: String = ""
    var optionC: String = ""
    var optionD: String = ""
    var optionE: String = ""
    var answer: String = ""
    var analysis: String = ""
    var content: String = ""
    var selectOptions: String = ""

    //纠错内容
    var editContent: String = ""
    var status = 0
    var isNeedAddWrong = false

    /** A tap on option [position]: single choice and true/false keep one letter, multiple choice toggles it in "ABC" order. */
    fun selectOption(position: Int) {
        if (isFinished) return
        val letter = ('A' + position).toString()
        selectOptions = if (quesType != 2) letter
        else if (selectOptions.contains(letter)) selectOptions.replace(letter, "")
        else (selectOptions + letter).toList().sorted().joinToString("")
    }
}
