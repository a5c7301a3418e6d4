package com.lib.utils;

import android.content.Context;

import com.lib.config.BaseUrlConfig;
import com.lib.other.UserUtil;
import com.tencent.smtt.sdk.CookieManager;

/**
 * Hands the session to the web pages: the API token as the cookie "token" (empty when signed
 * out).
 */
public class WebUtil {

    /** Sets the token cookie for the web base (BaseUrlConfig.WEB_URL). */
    public static void syncCookie(Context context) {
        syncWebCookie(context, BaseUrlConfig.WEB_URL);
    }

    /** Sets the token cookie for the given page's url. */
    public static void syncWebCookie(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "token=" + UserUtil.getInstance().getToken());
        cookieManager.flush();
    }
}
