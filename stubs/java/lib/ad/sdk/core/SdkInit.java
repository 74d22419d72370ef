package lib.ad.sdk.core;

import android.content.Context;

/**
 * STAND-IN for the ad SDK's entry (lib.ad.sdk.core, not served here): initialising succeeds, but the SDK
 * serves no ads.
 */
public class SdkInit {
    private static boolean initialized;

    public interface Callback {
        void onInitSuccess();

        void onInitFailed(int code, String msg);
    }

    public static void init(Context context, String appId, Callback callback) {
        initialized = true;
        callback.onInitSuccess();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static AdManager getAdManager() {
        return new AdManager();
    }

    public static class AdManager {
        public SplashLoader createAdNative(Context context) {
            return new SplashLoader();
        }
    }
}
