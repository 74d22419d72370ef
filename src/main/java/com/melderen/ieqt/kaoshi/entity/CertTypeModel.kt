/*
 * Serializable tree node whose children are the same type, with counts stored as text and read
 * back as integers by the two getters.
 */
package com.melderen.ieqt.kaoshi.entity

import android.text.TextUtils
import java.io.Serializable

class CertTypeModel : Serializable {

    var childData: List<CertTypeModel>? = ArrayList()
    var count: String = ""
    var doneCount: String = ""
    var id: Int = 0
    var isSelect: Boolean = false
    var name: String = ""
    var allDoneCount: Int = 0


    /**
     * Empty or non-positive text gives 0, so "-3" gives 0 and "7" gives 7; non-numeric text throws
     * NumberFormatException.
     */
    fun getDoneCountValue(): Int {
        return if (!TextUtils.isEmpty(doneCount) && doneCount.toInt() > 0)
            doneCount.toInt()
        else
            0
    }

    /**
     * Empty text falls back to 100, but "0" stays 0 because zero passes the >= 0 check.
     */
    fun getTotalCountValue(): Int {
        return if (!TextUtils.isEmpty(count) && count.toInt() >= 0)
            count.toInt()
        else
            100
    }

}
