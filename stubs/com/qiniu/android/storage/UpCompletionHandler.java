// Stand-in for Qiniu's com.qiniu.android.storage.UpCompletionHandler (the served SDK only reaches
// Qiniu's cloud): told the key, the outcome and the server's answer of one upload.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
