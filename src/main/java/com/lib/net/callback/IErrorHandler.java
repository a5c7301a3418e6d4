package com.lib.net.callback;

import com.lib.net.error.Error;

import java.util.Map;

/**
 * Screen-level outcome of a request, called on the main thread with the response headers.
 */
public interface IErrorHandler {

    void handleError(Error error, Map<String, String> headers);

    void handleSuccess(Map<String, String> headers);
}
