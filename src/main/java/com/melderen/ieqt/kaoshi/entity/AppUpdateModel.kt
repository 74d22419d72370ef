/*
 * Mutable holder for an update's download URL, content text, version, app name and an integer flag
 * defaulting to 1.
 */
package com.melderen.ieqt.kaoshi.entity

class AppUpdateModel {

    var apkUrl: String = ""
    var renewContent: String = ""
    var versionName: String = ""
    var appName: String = ""
    var isRenew: Int = 1

}
