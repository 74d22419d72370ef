/*
 * A single mutable static field that stays empty until App.onCreate assigns it, so reads made
 * before that get an empty string.
 */
package com.common.lib.core.data;

/**
 * The one base URL of the app's backend (ends in "/"). App sets it at start from the string resource
 * server_base_url, or from the system property app.server.url where a host sets one.
 */
public class ServerConfig {
    public static String BASE_URL = "";
}
