package com.solnero.welrla.test.entity;

public class ApiConfig {
    /**
     * Endpoint paths have no leading slash; this base ends with one.
     */
    public static final String baseUrl = "http://203.0.113.10/m/";

    public static final String queryConfigByKey = "api/queryConfigByKey";

    public static final String getPolicyInfo = "api/getPolicyInfo";
}
