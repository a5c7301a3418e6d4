package com.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The application's context and version, set once at startup by init (the one entry point of
 * com.lib: the preferences, toasts and session read the context from here).
 */
public class AppInfo {

    /** versionName of the installed package; null before init. */
    public static String versionName;

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
        }
    }

    public static Context getContext() {
        return context;
    }
}
