package com.lib.net.error;

/**
 * A failed request: an HTTP or IO failure (isHttpCodeError true) or a business error, an answer
 * whose code is not 200 (isHttpCodeError false, message = the answer's msg). getData is the
 * answer's body text, or null when there was none.
 */
public class Error {

    private final boolean httpCodeError;
    private final String message;
    private final String data;

    public Error(boolean httpCodeError, String message, String data) {
        this.httpCodeError = httpCodeError;
        this.message = message;
        this.data = data;
    }

    public boolean isHttpCodeError() {
        return httpCodeError;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Error{httpCodeError=" + httpCodeError + ", message=" + message + "}";
    }
}
