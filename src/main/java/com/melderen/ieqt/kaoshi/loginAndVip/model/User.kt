package com.melderen.ieqt.kaoshi.loginAndVip.model

import java.io.Serializable

/** The signed-in account as the server returns it (`obj` of the login and register replies). */
data class User(
    var id: String? = null,
    var userId: String? = null,
    var username: String? = null,
    var nickName: String? = null,
    var password: String? = null,
    var loginType: String? = null,
    // empty for a user who is not VIP; "0" is a VIP without end date
    var vipType: String? = null,
    var vipDay: String? = null
) : Serializable
