package com.lib.config;

/**
 * Server addresses, taken from the system properties "hospital.api" and "hospital.web".
 * The defaults name no real host.
 */
public class BaseUrlConfig {
    /** API base; request paths (UrlConfig) start with "/". */
    public static final String API_URL = System.getProperty("hospital.api", "http://api.hospital.invalid");
    /** Web base, ending in "/"; relative web paths (WebUrlConfig) are appended to it. */
    public static final String WEB_URL = System.getProperty("hospital.web", "http://web.hospital.invalid/");
}
