package com.lib.config;

/**
 * App identity: the WeChat open-platform app id and the merchant (hospital) id sent with every
 * request.
 */
public class AppConfig {
    public static final String APP_ID = "wx0000000000000000";
    public static final String MerchantId = "1";
}
