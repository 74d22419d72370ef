/*
 * Holds one answer option's index, text, selection and finish flags, and correct indices, all of
 * them mutable.
 */
package com.melderen.ieqt.kaoshi.entity

class OptionModel(
    var index: String,
    var option: String,
    var isSelect: Boolean,
    var isMultiple: Boolean,
    var isFinished: Boolean,
    var correctIndies: String,
    var isChoiceQuestion: Boolean
)
