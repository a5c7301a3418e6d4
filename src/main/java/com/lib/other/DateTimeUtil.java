package com.lib.other;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts.
 */
public class DateTimeUtil {

    /**
     * A millisecond stamp as "yyyy-MM-dd HH:mm" in the device's zone; "" for an empty or
     * non-numeric stamp.
     */
    public static String stampToDateStr(String stamp) {
        if (stamp == null || stamp.trim().isEmpty()) {
            return "";
        }
        try {
            return stampToDateStr(Long.parseLong(stamp.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String stampToDateStr(long stamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(stamp));
    }

    /**
     * Time left as "HH:mm:ss" (hours may pass 24); negative counts as 0.
     */
    public static String formatCountDownTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
