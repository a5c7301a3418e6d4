package com.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Small helpers used across the screens.
 */
public class CommonUtil {

    /** Taps closer together than this are taken as one. */
    private static final long MIN_CLICK_INTERVAL_MS = 500;
    private static long lastClickTime = -1;

    /** The app's OtaFileProvider authority: package name + ".FileProvider" (see the manifest). */
    private static final String FILE_PROVIDER_SUFFIX = ".FileProvider";

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @return true when this tap comes too soon after the last one taken, and should be dropped
     */
    public static boolean onClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * GCJ-02 (AMap) to BD-09 (Baidu) coordinates.
     *
     * @return {lat, lng} in BD-09
     */
    public static double[] gcj02_To_Bd09(double lat, double lng) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Draws the view, at its laid-out size, into a new bitmap. */
    public static Bitmap createBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Opens the system installer on the APK at path, shared through the OtaFileProvider. */
    public static void installAPK(Context context, String path) {
        File file = new File(path);
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** A patient's age: "N岁" from one year, else "N个月" from one month, else "N天". */
    public static String getAgeStr(int years, int months, int days) {
        if (years > 0) {
            return years + "岁";
        }
        if (months > 0) {
            return months + "个月";
        }
        return days + "天";
    }

    /** The push alias of an IM user id: the id itself, "" for none. */
    public static String getUid(String userRcId) {
        return userRcId == null ? "" : userRcId.trim();
    }

    /** Marks every message of the private conversation with targetId as read. */
    public static void clearUnread(String targetId) {
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, null);
    }
}
