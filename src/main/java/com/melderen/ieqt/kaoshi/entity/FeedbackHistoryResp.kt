/*
 * Paged response that holds a code, a message, total and page counts, and a mutable list of
 * entries.
 */
package com.melderen.ieqt.kaoshi.entity

class FeedbackHistoryResp {

    var code: Int = 0
    var count: Int = 0
    var pageCount: Int = 0
    var msg: String = ""
    var data: ArrayList<FeedbackHistoryModel> = ArrayList()

}
