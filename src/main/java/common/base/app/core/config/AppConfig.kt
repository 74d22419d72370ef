/*
 * Stores the personalised-ads choice in the app_config preferences file, which is opened lazily on
 * first access, and uses AdConfig to decide whether the option is offered at all.
 */
package common.base.app.core.config

import com.melderen.ieqt.kaoshi.App
import common.lib.core.core.util.SpUtils
import lib.base.common.core.UserManager.AdConfig

/** The mine tab's personal-recommendation (personalised ads) setting. */
object AppConfig {
    private val prefs by lazy { SpUtils(App.getAppContext(), "app_config") }

    /** The option (and its notice in the privacy policy) exists only while ads are on. */
    @JvmStatic
    fun opNoticeState(): Boolean = AdConfig.adEnabled && !AdConfig.skipAd

    @JvmStatic
    fun isPersonalRecommendOn(): Boolean = prefs.getBoolean("personal_recommend", true)

    @JvmStatic
    fun setPersonalRecommendOn(on: Boolean) = prefs.put("personal_recommend", on)
}
