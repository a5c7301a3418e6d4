/*
 * Reads and writes typed values in one private preferences file, opened through the context stored
 * by AppInfo.init, so AppInfo.init must run before any call here. Writes use apply, which updates
 * memory at once and saves to disk in the background.
 */
package com.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences (one SharedPreferences file), static access.
 */
public class SPManager {

    private static final String FILE = "hospital_prefs";

    private static SharedPreferences sp() {
        return AppInfo.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** "" when unset. */
    public static String sGetString(String key) {
        return sp().getString(key, "");
    }

    public static void sPutString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /** false when unset. */
    public static boolean sGetBoolean(String key) {
        return sGetBoolean(key, false);
    }

    public static boolean sGetBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void sPutBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** 0 when unset. */
    public static int sGetInt(String key) {
        return sp().getInt(key, 0);
    }

    public static void sPutInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * All keys are removed in one edit, so a reader never sees only some of them gone. Passing no
     * keys applies an empty edit.
     */
    public static void sRemove(String... keys) {
        SharedPreferences.Editor editor = sp().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
