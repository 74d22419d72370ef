/*
 * Serializable id and title item; the no-argument constructor gives id 0, an empty title and an
 * empty content.
 */
package com.melderen.ieqt.kaoshi.entity

import java.io.Serializable

class CommonModel(var id: Int, var title: String, var content: String = "", var isSelect: Boolean = false): Serializable {

    constructor() : this(0, "")
}
