/*
 * Carries the dictionary list with a result code and message.
 */
package com.melderen.ieqt.kaoshi.entity

import java.util.ArrayList

/**
 * 获取知识点字典（章节）
 */
class SpeedKnowledgeDicResp {
            var code = 0
    var msg: String = ""
    /**
     * Backticks are required because object is a Kotlin keyword.
     */
    var `object`: ArrayList<SpeedKnowledgeDicModel> = arrayListOf()
}
