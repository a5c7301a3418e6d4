/*
 * Measures and empties the app's internal cache folder, and also its external one when external
 * storage is mounted. Sizes are summed by walking each folder tree recursively and formatted in
 * steps of 1024. Clearing removes what is inside the folders but keeps the folders themselves.
 */
package com.lib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache folders (internal and external).
 */
public class CacheUtil {

    /** Total size of the cache folders as text, e.g. "0B", "12.50KB", "3.20MB". */
    public static String getTotalCacheSize(Context context) {
        long size = size(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += size(context.getExternalCacheDir());
        }
        return format(size);
    }

    /** Deletes everything inside the cache folders. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long size(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    private static void deleteContents(File dir) {
        // A null folder, or one that cannot be listed, ends the recursion. A plain file also lists
        // as null.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first, so a directory has nothing in it by the time delete is
            // called on it.
            deleteContents(child);
            child.delete();
        }
    }

    private static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        // This divides until the value is below 1024 or the unit reaches TB. For example,
        // 5,000,000 bytes gives 4882.8, then 4.77, so the result is "4.77MB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
