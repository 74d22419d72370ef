/*
 * Holds a nullable list of CertTypeModel nodes, with code starting at -1 rather than 0.
 */
package com.melderen.ieqt.kaoshi.entity

class CertTypeResp {

    var data: List<CertTypeModel>? = ArrayList()
    var code: Int = -1
    var msg: String = ""

}
