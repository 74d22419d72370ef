/*
 * Holds the app's ad settings in static fields that every caller shares: public switches read and
 * written directly, and private ad ids changed only through their setters. getToken hands the app
 * id to AdSdk.init, so setAdAppId must run before the SDK is started, or the SDK starts with the
 * empty id.
 */
package lib.base.common.core.UserManager;

/**
 * The ad switches and ad ids. LauncherActivity fills them from the server's ad config; AdActivity reads them
 * before it shows an ad.
 */
public class AdConfig {
    /** Whether this build shows ads at all. */
    public static boolean adEnabled = true;
    /** Set when ads are closed for this channel or by the server, or the ad SDK cannot start. */
    public static boolean skipAd;
    public static boolean showSplashAd;
    public static int adMode;

    private static String adAppId = "";
    private static String splashCodeId = "";
    private static String videoCodeId = "";
    private static String dialogCodeId = "";
    private static String bannerCodeId = "";

    /** The ad app id; empty until the ad config names one. */
    public static String getToken() {
        return adAppId;
    }

    public static void setAdAppId(String id) {
        // A null id is stored as empty, so getToken never returns null.
        adAppId = id == null ? "" : id;
    }

    public static void setSplashCodeId(String id) {
        splashCodeId = id;
    }

    public static void setVideoCodeId(String id) {
        videoCodeId = id;
    }

    public static void setDialogCodeId(String id) {
        dialogCodeId = id;
    }

    public static void setBannerCodeId(String id) {
        bannerCodeId = id;
    }
}
