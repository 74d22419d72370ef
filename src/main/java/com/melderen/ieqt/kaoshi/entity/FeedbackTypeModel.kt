/*
 * Mutable pair of an integer type and its content text, and both are required.
 */
package com.melderen.ieqt.kaoshi.entity

class FeedbackTypeModel(var type: Int, var content: String) {
}
