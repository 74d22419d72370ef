/*
 * There are no setters and no constructor, so the fields can only be filled from outside by
 * reflection; any field left unfilled keeps 0, or null for obj.
 */
package com.solnero.welrla.test.entity;

import java.util.Map;

/** The reply of api/queryConfigByKey: the config map, and the switches closeAd and vacation. */
public class AdConfigModel {
    private int code;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
