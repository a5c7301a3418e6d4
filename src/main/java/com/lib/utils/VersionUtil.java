package com.lib.utils;

/**
 * Version name comparison.
 */
public class VersionUtil {

    /**
     * true when the server's version name is newer than the installed one, comparing the
     * dot-separated numbers in turn ("1.2.10" is newer than "1.2.9"; a missing part counts as 0).
     */
    public static boolean isNewVersionName(String installed, String server) {
        if (server == null || server.trim().isEmpty()) {
            return false;
        }
        String[] a = installed == null ? new String[0] : installed.trim().split("\\.");
        String[] b = server.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0;
            int y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return y > x;
            }
        }
        return false;
    }

    /** The leading digits of a part as a number ("3-beta" gives 3, "" gives 0). */
    private static int number(String part) {
        int n = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++) {
            n = n * 10 + (part.charAt(i) - '0');
        }
        return n;
    }
}
