/*
 * Mutable record of one feedback entry with contact, reply, status, user, image and creation
 * fields; times are kept as strings.
 */
package com.melderen.ieqt.kaoshi.entity

class FeedbackHistoryModel {

    var channel: String = ""
    var contactData: String = ""
    var contactType: Int = 0
    /**
     * Unlike the other records' ids, this one is a Long.
     */
    var id: Long = 0
    var replyMessage: String = ""
    var replyTime: String = ""
    var status: Int = 0
    var userId: String = ""
    var username: String = ""
    var imgSrc: String = ""
    var createTime: String = ""
}
