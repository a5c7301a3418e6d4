package com.lib.net.response;

import com.lib.net.error.Error;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the registered response interceptors.
 */
public class ResponseHandler {

    private static final List<IResponseInterceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();

    public static void registerResponseInterceptor(IResponseInterceptor interceptor) {
        INTERCEPTORS.add(interceptor);
    }

    /**
     * @return true when a registered interceptor took the error.
     */
    public static boolean intercept(Map<String, String> headers, Error error) {
        for (IResponseInterceptor interceptor : INTERCEPTORS) {
            if (interceptor.shouldIntercept(headers, error)) {
                return true;
            }
        }
        return false;
    }
}
