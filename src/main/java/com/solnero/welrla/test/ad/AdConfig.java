/*
 * Static fields and setters hold the ad settings for the whole process, so every reader sees the
 * last value written. isAdAvailable combines the disable flag with the splash slot id.
 */
package com.solnero.welrla.test.ad;

import android.text.TextUtils;

import com.melderen.ieqt.kaoshi.App;

/**
 * The ad switches of this version's launcher, filled from the server's config (api/queryConfigByKey).
 */
public class AdConfig {
    public static boolean adDisabled;
    public static int adMode;
    public static boolean splashEnabled;
    /** No Umeng key is configured here. */
    public static String umengAppKey = "";

    private static String appName;
    private static String huawei;
    private static String vivo;
    private static String xiaomi;
    private static String oppo;
    private static String three;

    /** The key of this app's config on the server: its package name. */
    public static String getConfigKey() {
        // Read from App's context on every call rather than cached.
        return App.getAppContext().getPackageName();
    }

    /** No splash ad slot is configured, so the launcher goes on without a splash ad. */
    public static String getSplashCodeId() {
        return "";
    }

    /**
     * Needs both conditions: ads not disabled and a splash slot id that is neither null nor empty,
     * since TextUtils.isEmpty treats the two alike.
     */
    public static boolean isAdAvailable() {
        return !adDisabled && !TextUtils.isEmpty(getSplashCodeId());
    }

    public static void setAppName(String value) {
        appName = value;
    }

    public static void setHuawei(String value) {
        huawei = value;
    }

    public static void setVivo(String value) {
        vivo = value;
    }

    public static void setXiaomi(String value) {
        xiaomi = value;
    }

    public static void setOppo(String value) {
        oppo = value;
    }

    public static void setThree(String value) {
        three = value;
    }
}
