/*
 * loadSplashAd ignores slot and timeout and fails at once with NO_AD, so no ad ever loads.
 */
package com.bytedance.sdk.openadsdk;

/** STAND-IN for Pangle's ad loader (com.bytedance.sdk.openadsdk, not served here): no splash ad is available. */
public class TTAdNative {
    public static final int NO_AD = 20001;

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMillis) {
        listener.onSplashLoadFail(new CSJAdError(NO_AD, "no ad available"));
    }
}
