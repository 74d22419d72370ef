package com.melderen.ieqt.kaoshi.loginAndVip.model

/**
 * The ad settings of api/queryAdIdByPackage (flat). A channel field (three ... baidu) holding this version turns
 * ads off for that channel; closeAd 1 = off; isShowSplashAd 1 = no splash.
 */
data class AdConfigModel(
    var code: Int = 0,
    var status: Int = 0,
    var adAppId: String? = null,
    var splashCodeId: String? = null,
    var videoCodeId: String? = null,
    var dialogCodeId: String? = null,
    var bannerCodeId: String? = null,
    var three: String? = null,
    var huawei: String? = null,
    var xiaomi: String? = null,
    var tencent: String? = null,
    var honor: String? = null,
    var oppo: String? = null,
    var vivo: String? = null,
    var baidu: String? = null,
    var umengId: String? = null,
    var closeAd: Int = 0,
    var vacationNormal: Int = 0,
    var adGeneralMode: Int = 0,
    @get:JvmName("getIsShowSplashAd") var isShowSplashAd: Int = 0
)
