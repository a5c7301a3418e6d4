/*
 * Uploads a local file to Qiniu storage and reports its public URL through LiveData. A call resets
 * the shared result to null, resolves the Uri to a File, and asks the backend for an upload token
 * and base URL. It then hands the file to Qiniu's UploadManager, whose completion callback posts
 * either base/key or null. Every call returns the same result object, so observers of one upload
 * also see later ones.
 */
package com.valdadex.hospital.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valdadex.hospital.net.SimpleNetHandler;
import com.lib.net.HttpParam;
import com.lib.net.HttpTask;
import com.lib.net.callback.SimpleCallback;
import com.lib.utils.FileUtils;
import com.lib.utils.ToastUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class FileManager {


    /**
     * Shared by every upload: getResult and each uploadFileByQiNiu call return this same instance.
     */
    MutableLiveData<String> result = new MutableLiveData<>();
    private Context context;

    public FileManager(Context context) {
        // Only the application context is kept, so holding it here does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public LiveData<String> uploadFileByQiNiu(Uri uri) {
        // setValue must run on the main thread, so callers must invoke this method from it; later
        // updates use postValue because they arrive in callbacks.
        result.setValue(null);

        // A Uri whose path names an existing file is used directly; otherwise the path is looked
        // up through the content resolver.
        File uploadFile = new File(uri.getPath());

        if (!uploadFile.exists()) {
            String path = getRealPathFromUri(uri);
            // A uri that resolves to no file uploads nothing; the result stays null.
            if (path == null) {
                return result;
            }
            uploadFile = new File(path);
        }

        UploadManager uploadManager = new UploadManager();
        HttpParam httpParam = new HttpParam("/api/base/qiniu/uploadToken").json(true)
                .post();

        File finalUploadFile = uploadFile;
        HttpTask.with(this)
                .param(httpParam)
                .netHandle(new SimpleNetHandler())
                .request(new SimpleCallback<QiNiu>() {
                    @Override
                    public void onSuccess(QiNiu data, Map<String, String> headers) {
                        super.onSuccess(data, headers);
                        String token = data.token;
                        String baseUrl = data.url;
                        // The object key is the prefix, the current millis and the name FileUtils
                        // returns, with no separator: millis 1234 and a.jpg give
                        // cyhospital_1234a.jpg.
                        String filename = "cyhospital_" + System.currentTimeMillis() + FileUtils.getFileNameWithSuffix(finalUploadFile.getPath());
                        uploadManager.put(finalUploadFile, filename, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (info.isOK()) {
                                            try {
                                                // The public URL is the base from the token response
                                                // plus the key Qiniu reports, e.g. base B and key K
                                                // give B/K.
                                                String furl = baseUrl + "/" + key;
                                                result.postValue(furl);
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            result.postValue(null);
                                        }
                                    }
                                }, null
                        );
                    }

                    @Override
                    public void onError(com.lib.net.error.Error error, Map<String, String> headers) {
                        super.onError(error, headers);
                        // A failed token request only shows a toast, and the result keeps the null
                        // set at the start.
                        ToastUtils.showToast(error.getMessage());
                    }
                });
        return result;
    }

    public MutableLiveData<String> getResult() {
        return result;
    }

    /**
     * 根据Uri返回文件绝对路径, or null when the uri gives no row or no path
     */
    public String getRealPathFromUri(Uri uri) {
        Cursor cursor = null;
        try {
            // The query asks only for the MediaStore DATA column, the file path behind the Uri.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {

            // The cursor is closed in finally, so every return, including the null ones, releases
            // it.
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Holds the token response: token is passed to UploadManager.put, and url becomes the prefix
     * of the returned address.
     */
    class QiNiu {
        String token;
        String url;
    }

}
