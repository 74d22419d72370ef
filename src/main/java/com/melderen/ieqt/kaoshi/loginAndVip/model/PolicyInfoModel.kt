/*
 * Policy info response with code, msg and obj, where obj starts as an empty PolicyInfoObjModel
 * rather than null.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

class PolicyInfoModel /*{"code":0,"msg":"string","obj":{"id":0,"pageUrl":"string"}}*/ {

    var code  //结果码
    = 0
    var msg //提示或者异常信息
            : String = ""
    var obj //成功的数据
            = PolicyInfoObjModel()

    override fun toString(): String {
        return "PolicyInfoModel(code=$code, msg='$msg', obj=$obj)"
    }
}
