/*
 * Implementers supply each entry's text, which may be null, and its selected state.
 */
package com.melderen.ieqt.kaoshi.view.sigle

/** An entry of SingleSelectView: its text and whether it is the chosen one. */
interface SingleText {
    fun getTitleText(): String?
    fun getItemSelect(): Boolean
}
