/*
 * A paged response envelope that carries a list of knowledge models with total count and page
 * count.
 */
package com.melderen.ieqt.kaoshi.entity

import java.util.ArrayList

class SpeedKnowledgeResp {
    var code: Int = 0
    var count: Int = 0
    var pageCount: Int = 0
    var msg: String = ""
    /**
     * Starts as an empty list, never null, so callers can iterate without a check.
     */
    var data: ArrayList<SpeedKnowledgeModel> = ArrayList()
}
