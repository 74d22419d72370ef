/*
 * Keeps one VIP config in a static field, in memory only for as long as the process lives.
 */
package com.base.lib.common.utils;

import com.melderen.ieqt.kaoshi.loginAndVip.model.VipConfigModel;

/** The last VIP price config loaded, for the VIP sheet opened later in the same run. */
public class VipConfigCache {
    private static VipConfigModel config;

    public static VipConfigModel getInstance() {
        return config;
    }

    /**
     * The setter has the same name as the getter and differs only by its parameter. Passing null
     * clears the cache.
     */
    public static void getInstance(VipConfigModel model) {
        config = model;
    }
}
