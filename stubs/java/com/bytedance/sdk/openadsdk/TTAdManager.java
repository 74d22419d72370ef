/*
 * Ignores the context and returns a fresh loader.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** STAND-IN for Pangle's ad manager (com.bytedance.sdk.openadsdk, not served here). */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
