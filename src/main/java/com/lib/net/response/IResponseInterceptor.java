package com.lib.net.response;

import com.lib.net.error.Error;

import java.util.Map;

/**
 * Sees every failed request first; returning true ends its handling there.
 */
public interface IResponseInterceptor {

    boolean shouldIntercept(Map<String, String> headers, Error error);
}
