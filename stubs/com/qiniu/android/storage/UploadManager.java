// Stand-in for Qiniu's com.qiniu.android.storage.UploadManager (the served SDK only reaches
// Qiniu's cloud): uploads a file to the backend stand-in as
// POST <hospital.upload, default hospital.api>/upload?key=<key>&token=<token> with the file's
// bytes as the body, then tells the handler on the main thread. An answer in the API envelope
// counts as OK only with code 200; its data (or the whole answer) is handed on as the response.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

public class UploadManager {

    /**
     * The options argument is never read, so anything an UploadOptions would carry in Qiniu's SDK
     * (extra params, MIME type, progress or cancellation) has no effect here.
     */
    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler handler, final Object options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    String base = System.getProperty("hospital.upload",
                            System.getProperty("hospital.api", "http://api.hospital.invalid"));
                    if (base.endsWith("/")) {
                        base = base.substring(0, base.length() - 1);
                    }
                    // A null key makes URLEncoder.encode throw, so the upload fails with status
                    // -1, whereas Qiniu's SDK accepts a null key and lets the server name the
                    // file.
                    URL url = new URL(base + "/upload?key=" + URLEncoder.encode(key, "UTF-8")
                            + "&token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    try (OutputStream out = connection.getOutputStream()) {
                        Files.copy(file.toPath(), out);
                    }
                    int status = connection.getResponseCode();
                    String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                    String error = status == 200 ? null : "HTTP " + status;
                    if (body.startsWith("{")) {
                        response = new JSONObject(body);
                        if (response.has("code")) {
                            if (response.optInt("code") != 200) {
                                error = response.optString("msg", "code " + response.optInt("code"));
                            }
                            response = response.optJSONObject("data");
                        }
                    }
                    info = new ResponseInfo(status, error);
                } catch (Exception e) {
                    info = new ResponseInfo(-1, String.valueOf(e));
                }
                final ResponseInfo result = info;
                final JSONObject answer = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, answer);
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toString("UTF-8");
    }
}
