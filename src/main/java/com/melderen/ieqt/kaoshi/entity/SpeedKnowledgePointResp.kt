/*
 * A response envelope that wraps a single knowledge-point bean with a status code and message.
 */
package com.melderen.ieqt.kaoshi.entity

class SpeedKnowledgePointResp {
    var code: Int = 0
    var msg: String = ""
    /**
     * Stays null unless the parsed payload sets it.
     */
    var data: SpeedKnowledgePointBean? = null
}
