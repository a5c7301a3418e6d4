// Stand-in for Qiniu's com.qiniu.android.http.ResponseInfo (the served SDK only reaches Qiniu's
// cloud): the outcome of one upload to the backend stand-in.
package com.qiniu.android.http;

public class ResponseInfo {
    /** HTTP status of the upload, or -1 when no answer came. */
    public final int statusCode;
    /** Why the upload failed, or null. */
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }
}
