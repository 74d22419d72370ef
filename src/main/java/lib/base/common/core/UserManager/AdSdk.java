/*
 * Thin static wrapper over SdkInit: init starts the SDK with the application context and
 * AdConfig's app id, and the other two calls pass straight to SdkInit.
 */
package lib.base.common.core.UserManager;

import com.melderen.ieqt.kaoshi.App;

import lib.ad.sdk.core.SdkInit;

/** Starts the ad SDK with the ad app id from AdConfig, and hands out its loaders. */
public class AdSdk {

    public static void init(SdkInit.Callback callback) {
        SdkInit.init(App.getContext(), AdConfig.getToken(), callback);
    }

    public static boolean isInitialized() {
        return SdkInit.isInitialized();
    }

    public static SdkInit.AdManager getAdManager() {
        return SdkInit.getAdManager();
    }
}
