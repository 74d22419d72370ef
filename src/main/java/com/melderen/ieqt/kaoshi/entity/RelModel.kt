/*
 * Immutable paper record; downloads, history, topic presence and status are all integer-coded.
 */
package com.melderen.ieqt.kaoshi.entity

data class RelModel(
    val downloadCount: Int,
    val id: Int,
    val ifHistory: Int,
    val isDownLoad: Int,
    val isHavaTopic: Int,
    val paperFileName: String,
    val status: Int,
    val subjectType: String,
    val type: Int
)
