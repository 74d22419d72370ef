package lib.ad.sdk.core;

/** STAND-IN for the ad SDK's error (lib.ad.sdk.core, not served here): why no ad came. */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
