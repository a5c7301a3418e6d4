package com.lib.utils;

/**
 * Error-level logging.
 */
public class Log {

    private static final String TAG = "hospital";

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    /** Logs under the app's tag. */
    public static void se(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
