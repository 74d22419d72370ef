/*
 * Constant string keys held in one object, so every caller that reads or writes a value under
 * these keys uses the same literal.
 */
package com.melderen.ieqt.kaoshi.entity

object Params {
    const val model: String = "params_model"
    const val paramsPosition: String = "paramsPosition"
    const val paramsId: String = "params_id"
    const val paramsType: String = "paramsType"
    const val province: String = "province"
    const val payType: String = "PayType"
    const val orderUrl: String = "OrderUrl"
}
