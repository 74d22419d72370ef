/*
 * Outcome of a collect or uncollect call: status code, message, integer payload.
 */
package com.melderen.ieqt.kaoshi.entity

/**
 * 收藏/取消收藏知识点详情
 */
class SpeedKnowledgeCollectResp {
          var code = 0
    var msg: String = ""
    var data = 0
}
