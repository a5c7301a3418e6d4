package com.lib.utils;

import java.util.List;

/**
 * List checks.
 */
public class DataUtil {

    /** true when the list has at least one item. */
    public static boolean getSize2(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /** true when the list is there and not empty. */
    public static boolean idNotNull(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
