/*
 * Shows short toasts through the application context kept by AppInfo, so AppInfo.init must have
 * run first.
 */
package com.lib.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread (shown on the main thread).
 */
public class ToastUtils {

    public static void showToast(final CharSequence text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppInfo.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast shows at once. From any other thread it is posted to the
        // main looper, where toasts must be made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showToast(int resId) {
        showToast(AppInfo.getContext().getString(resId));
    }
}
