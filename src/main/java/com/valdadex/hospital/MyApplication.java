package com.valdadex.hospital;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.lib.utils.AppInfo;
import com.valdadex.hospital.manager.IMManager;
import com.valdadex.hospital.manager.WXManager;
import com.valdadex.hospital.net.HttpHelper;

/**
 * Sets up what every screen expects before it starts: com.lib (context, preferences, version),
 * the request headers and token check, the IM service, WeChat and the file downloader.
 */
public class MyApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AppInfo.init(this);
        HttpHelper.init();
        IMManager.getInstance().init(this);
        WXManager.getInstance().init(this);
        FileDownloader.setup(this);
    }
}
