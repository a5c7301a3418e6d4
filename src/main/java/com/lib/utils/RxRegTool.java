package com.lib.utils;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class RxRegTool {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** true for an 11-digit mainland mobile number (1, then 3 to 9, then 9 digits). */
    public static boolean isMobileExact(CharSequence input) {
        return input != null && MOBILE.matcher(input).matches();
    }
}
