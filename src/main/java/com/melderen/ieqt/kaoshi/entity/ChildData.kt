/*
 * Immutable record; as a data class it gets equals, hashCode, copy and componentN functions.
 */
package com.melderen.ieqt.kaoshi.entity

data class ChildData(val childData: Any, val count: Int, val doneCount: Int, val id: Int, val name: String)
