/*
 * Converts objects to and from JSON through one shared Gson instance, which Gson allows to be
 * reused across threads.
 */
package com.lib.utils;

import com.google.gson.Gson;

/**
 * JSON through Gson.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
