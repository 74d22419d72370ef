/*
 * Static pass-throughs that keep no state of their own: init hands the caller's callback to
 * TTAdSdk.start, and getTtAdManager returns the SDK's manager object.
 */
package com.solnero.welrla.test.ad;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import common.base.app.core.config.AppConfig;

/** Starts the ad SDK; the personalised-ads switch is the app's one switch in AppConfig. */
public class AdSdkManager {

    public static void init(TTAdSdk.Callback callback) {
        TTAdSdk.start(callback);
    }

    public static TTAdManager getTtAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * Reads the same stored flag that the mine tab toggles, which defaults to true.
     */
    public static boolean isPersonalizedEnabled() {
        return AppConfig.isPersonalRecommendOn();
    }

    public static void setPersonalizedEnabled(boolean enabled) {
        AppConfig.setPersonalRecommendOn(enabled);
    }
}
