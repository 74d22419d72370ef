/*
 * Maps the app's channel string resource to a numeric channel id, using a table filled once in the
 * object's init block.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

import com.melderen.ieqt.kaoshi.App
import com.melderen.ieqt.kaoshi.R

object ChannelIdConfig {
    private val values = HashMap<String, Int>()

    /**
     * Returns null when the channel string has no entry in the table.
     */
    @JvmStatic
    fun getValue(): Int? {
        val value = App.getAppContext().getString(R.string.channel)
        return values[value]
    }

    init {
        values["huawei"] = 8
        values["vivo"] = 9
        values["xiaomi"] = 11
        values["oppo"] = 12
        values["tecent"] = 13
        values["wandoujia"] = 14
        values["three"] = 15
        values["baidu"] = 16
        values["meizu"] = 17
        values["honor"] = 21

    }
}
