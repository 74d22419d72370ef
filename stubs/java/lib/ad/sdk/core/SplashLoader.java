package lib.ad.sdk.core;

/** STAND-IN for the ad SDK's splash loader (lib.ad.sdk.core, not served here): no splash ad is available. */
public class SplashLoader {
    public static final int NO_AD = 20001;

    public interface LoadCallback {
        void onAdLoaded(SplashAd splashAd);

        void onAdLoadFailed(AdError adError);

        void onAdRenderFailed(SplashAd splashAd, AdError adError);

        void onAdTimeout(SplashAd splashAd);
    }

    public void loadSplashAd(AdSlotConfig slot, LoadCallback callback, int timeoutMillis) {
        callback.onAdLoadFailed(new AdError(NO_AD, "no ad available"));
    }
}
