/*
 * A named, selectable entry for SingleText lists, such as MainFragment's province picker.
 */
package com.melderen.ieqt.kaoshi.entity

import com.melderen.ieqt.kaoshi.view.sigle.SingleText

class SelectString(var name: String?, var select: Boolean = false) : SingleText {
    override fun getTitleText() = name

    override fun getItemSelect() = select
}
