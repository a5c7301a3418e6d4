/*
 * Writes debug and error lines under the fixed tag "Logger". A null message is logged as the text
 * "null".
 */
package com.lib.utils;

/**
 * Logging under one tag.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
