package lib.ad.sdk.core;

import android.view.ViewGroup;

/** STAND-IN for the ad SDK's splash ad (lib.ad.sdk.core, not served here); the stand-in never loads one. */
public interface SplashAd {

    void showSplashView(ViewGroup container);

    void setSplashAdListener(SplashAdListener listener);

    interface SplashAdListener {
        void onAdShow(SplashAd splashAd);

        void onAdClicked(SplashAd splashAd);

        void onAdDismissed(SplashAd splashAd, int dismissType);
    }
}
