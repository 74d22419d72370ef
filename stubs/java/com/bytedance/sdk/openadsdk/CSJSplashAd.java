/*
 * Declares calls only; nothing here implements them.
 */
package com.bytedance.sdk.openadsdk;

import android.view.ViewGroup;

/** STAND-IN for Pangle's splash ad (com.bytedance.sdk.openadsdk, not served here); the stand-in never loads one. */
public interface CSJSplashAd {

    void showSplashView(ViewGroup container);

    void setSplashAdListener(SplashAdListener listener);

    interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
