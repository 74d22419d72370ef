/*
 * Data part of a mobile login check response, holding only the phone number.
 */
package com.melderen.ieqt.kaoshi.loginAndVip.model

class MobileLoginCheckDataModel {
    var phone: String = ""
}
