/*
 * Gathers the API's base URL, taken from the shared server config, with two relative endpoint
 * paths.
 */
package com.solnero.welrla.test.entity;

public class ApiConfig {
    public static final String baseUrl = com.common.lib.core.data.ServerConfig.BASE_URL;

    public static final String queryConfigByKey = "api/queryConfigByKey";

    public static final String getPolicyInfo = "api/getPolicyInfo";
}
