/*
 * Holds a list of InformationBean items with message, code, count and page count; data starts as
 * an empty list.
 */
package com.melderen.ieqt.kaoshi.entity

import java.util.ArrayList

class InformationList {

    var msg: String = ""
    var data: List<InformationBean> = ArrayList()
    var count: Int = 0
    var code: Int = 0
    var pageCount: Int = 0
}
