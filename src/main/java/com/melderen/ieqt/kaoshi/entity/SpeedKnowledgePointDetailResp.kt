/*
 * Knowledge point content response: a result code, message and point list.
 */
package com.melderen.ieqt.kaoshi.entity

import java.util.ArrayList

/**
 * 描述: 获取知识点内容
 */
class SpeedKnowledgePointDetailResp {
    var code = 0
    var msg: String = ""
    /**
     * Escaped with backticks since object is a Kotlin keyword.
     */
    var `object`: ArrayList<SpeedKnowledgePointModel> = arrayListOf()

}
