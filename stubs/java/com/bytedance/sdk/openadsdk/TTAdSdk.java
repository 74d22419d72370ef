/*
 * start reports success at once with no setup; getAdManager makes a new manager on each call.
 */
package com.bytedance.sdk.openadsdk;

/**
 * STAND-IN for Pangle's SDK entry (com.bytedance.sdk.openadsdk, not served here): starting succeeds, but the
 * SDK serves no ads.
 */
public class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void start(Callback callback) {
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
