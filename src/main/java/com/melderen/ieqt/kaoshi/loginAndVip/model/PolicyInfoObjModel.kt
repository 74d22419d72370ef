/*
 * Page id and address inside a policy response. toString prints only pageUrl, not id.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

class PolicyInfoObjModel {
    var id //ID
            = 0
    var pageUrl //页面地址
            : String = ""

    override fun toString(): String {
        return "PolicyInfoObjModel(pageUrl='$pageUrl')"
    }
}
