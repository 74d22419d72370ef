/*
 * Response carrying a list of collected knowledge points, plus code, message, count and pageCount.
 */
package com.melderen.ieqt.kaoshi.entity

import java.util.ArrayList

/**
 * 获取收藏的知识点详情
 */
class SpeedKnowledgeCollectListResp {
            var code = 0
    var count = 0
    var msg: String = ""
    var pageCount = 0
    var data : ArrayList<SpeedKnowledgePointModel> = arrayListOf()
}
