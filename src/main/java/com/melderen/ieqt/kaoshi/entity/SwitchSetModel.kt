/*
 * A response envelope holding switch settings.
 */
package com.melderen.ieqt.kaoshi.entity

class SwitchSetModel{
    var code = 0
    var msg = ""
    /**
     * Defaults to a fresh SwitchSetData rather than null.
     */
    var data = SwitchSetData()
}
