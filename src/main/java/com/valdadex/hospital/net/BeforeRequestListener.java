/*
 * Adds headers to every outgoing request: the user's token, the merchant id (sent as both
 * MerchantId and HospitalId), the app version name, device maker and model, a fixed "android" type
 * and the OS release.
 */
package com.valdadex.hospital.net;

import android.os.Build;

import com.lib.config.AppConfig;
import com.lib.net.HttpTask;
import com.lib.net.request.Params;
import com.lib.other.UserUtil;
import com.lib.utils.AppInfo;

import java.util.Map;

/**
 * 自定义请求前的拦截
 */
public class BeforeRequestListener implements HttpTask.BeforeRequestListener {
    @Override
    public void beforeRequest(Params params) {
        Map<String, String> headers = params.headers();
        // The token is read again for each request, so a token changed after login is sent from
        // the next request on.
        headers.put("Authorization", UserUtil.getInstance().getToken());
        headers.put("MerchantId", AppConfig.MerchantId);
        headers.put("HospitalId", AppConfig.MerchantId);
        headers.put("AppVersion", AppInfo.versionName);
        headers.put("DevInfo", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        headers.put("DevType", "android");
        headers.put("DevOsVersion",android.os.Build.VERSION.RELEASE);
    }
}
