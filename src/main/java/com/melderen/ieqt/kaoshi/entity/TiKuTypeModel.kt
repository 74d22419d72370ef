/*
 * A tree node for a question bank. childData nests the same type, and select and open are mutable
 * so the list UI can toggle them in place.
 */
package com.melderen.ieqt.kaoshi.entity

import java.util.ArrayList

data class TiKuTypeModel(
    val allDoneCount: Int,
    val childData: ArrayList<TiKuTypeModel>, // 子级题库
    val count: Int,
    val doneCount: Int,
    val id: Int,
    val name: String, // 题库名称
    val parentId: Int,
    var select: Boolean,
    var open: Boolean // 是否展开
)
