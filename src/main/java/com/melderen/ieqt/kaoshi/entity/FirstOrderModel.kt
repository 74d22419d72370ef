/*
 * Immutable data class describing a service offer with member and normal prices; the fields typed
 * Any accept values of any type, so readers must check the type before use.
 */
package com.melderen.ieqt.kaoshi.entity

data class FirstOrderModel(
            val appKey: String,
            val createTime: Any,
            val customServerPhone: String,
            val id: Long,
            val lastUpdateTime: Any,
            val memberPrice: String,
            val normalPrice: String,
            val serverName: String,
            val serverType: Int,
            val serverTypeName: Any,
            val status: Any
    )
