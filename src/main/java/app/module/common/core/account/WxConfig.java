/*
 * Process-wide mutable settings, all empty or false until something assigns them at run time.
 * reset clears only umengKey and needReset and leaves the WeChat and other fields as they are.
 */
package app.module.common.core.account;

/** WeChat, Umeng and customer-service settings; the launcher fills the Umeng key from the ad config. */
public class WxConfig {
    public static String APP_ID = "";
    public static String WeChatAppId = "";
    public static String appSecret = "";
    public static String MobileBusinessId = "";
    public static String umengKey = "";
    public static String qq = "";
    public static boolean showCustomerService = false;
    public static boolean needReset = false;

    public static void reset() {
        umengKey = "";
        needReset = false;
    }

    /** The text for a sign-in status code (HMS: 1 = the service is missing). */
    public static String getErrorMessage(int code) {
        // Example: 1 gives the fixed message; 7 gives the prefix followed by 7.
        return code == 1 ? "华为移动服务不可用" : "错误码：" + code;
    }
}
