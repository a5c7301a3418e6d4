package com.lib.utils;

/**
 * File name helpers.
 */
public class FileUtils {

    /** The last part of a path, suffix included: "/a/b/c.jpg" gives "c.jpg". */
    public static String getFileNameWithSuffix(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
