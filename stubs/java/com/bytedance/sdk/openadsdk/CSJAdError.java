/*
 * Holds only a code and message.
 */
package com.bytedance.sdk.openadsdk;

/** STAND-IN for Pangle's ad error (com.bytedance.sdk.openadsdk, not served here): why no ad came. */
public class CSJAdError {
    public final int code;
    public final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
