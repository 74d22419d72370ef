/*
 * A selectable list item that implements SingleText, exposing its name as the title and its select
 * flag as the selection state.
 */
package com.melderen.ieqt.kaoshi.entity

import com.melderen.ieqt.kaoshi.view.sigle.SingleText

class TypeModel(name: String?, select: Boolean) : SingleText{
    var name: String? = name
    var count: Int?=null
    var doneCount: Int?=null
    var select :Boolean= select
    var childData: List<ChildData>?=null
    var id: Int?=null
    /**
     * Only this constructor sets id; the primary one leaves it null.
     */
    constructor(name: String?, select: Boolean,id:Int):this(name,select){
        this.id = id
    }

    override fun getTitleText(): String? {
       return name
    }

    override fun getItemSelect(): Boolean {
        return select
    }
}
