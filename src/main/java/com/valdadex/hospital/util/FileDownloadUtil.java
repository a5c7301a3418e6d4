/*
 * Downloads one URL to a file on a new background thread per call, streaming the body through an 8
 * KB buffer. Start, progress, completion and failure are reported through Kotlin function
 * callbacks, each posted to a Handler on the main looper. The callbacks therefore run on the UI
 * thread in the order they were posted: onStart first, then progress, then onComplete or, for an
 * IOException, onError. The singleton INSTANCE holds only that Handler, so concurrent downloads
 * share no other state.
 */
package com.valdadex.hospital.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Plain HttpURLConnection download, the fallback when FileDownloader fails. The work runs on its
 * own thread; every callback runs on the main thread.
 */
public class FileDownloadUtil {

    public static final FileDownloadUtil INSTANCE = new FileDownloadUtil();

    /**
     * Bound to the main looper, so runnables posted from the download thread run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FileDownloadUtil() {
    }

    /**
     * Saves url to dir/fileName (dir is created when missing). onProgress gets the bytes done and
     * the total from Content-Length, each time the whole percent changes; it is not called when
     * the server gives no length. A non-2xx answer or an IO failure goes to onError.
     */
    public void download(String url, String dir, String fileName, Function0<Unit> onStart,
                         Function2<Long, Long, Unit> onProgress, Function0<Unit> onComplete,
                         Function1<Throwable, Unit> onError) {
        // A fresh thread for each call; nothing limits how many run at once, and nothing cancels
        // one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posted rather than called, so onStart runs on the main thread and ahead of every
                // later post from this thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        onStart.invoke();
                    }
                });
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // getResponseCode sends the request. Any code outside 200 to 299, such as 404,
                    // fails here before any folder or file is created.
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    File folder = new File(dir);
                    // mkdirs is tried only when the folder is missing, so its false result here
                    // means the folder could not be made.
                    if (!folder.exists() && !folder.mkdirs()) {
                        throw new IOException("Cannot create " + dir);
                    }
                    // getContentLengthLong gives -1 for an unknown length.
                    long total = connection.getContentLengthLong();
                    long done = 0;
                    // Starts at -1 so the first chunk always reports, even when it works out to 0
                    // percent.
                    int percent = -1;
                    try (InputStream in = connection.getInputStream();
                         OutputStream out = new FileOutputStream(new File(folder, fileName))) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Whole percent by long integer division, so done * 100 cannot
                            // overflow int on large files. For example, total 1,000,000 and done
                            // 16,384 give 1, and a post happens only when that differs from the
                            // last percent reported.
                            if (total > 0 && done * 100 / total != percent) {
                                percent = (int) (done * 100 / total);
                                // Copied to a final local because the Runnable runs later, when
                                // done may already have grown.
                                final long soFar = done;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onProgress.invoke(soFar, total);
                                    }
                                });
                            }
                        }
                    }
                    // Reached only after try-with-resources has closed both streams, so the file
                    // is fully written when onComplete runs.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onComplete.invoke();
                        }
                    });
                } catch (IOException e) {
                    // Covers the HTTP and folder checks above and any read or write failure; a
                    // partly written file is left in place.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onError.invoke(e);
                        }
                    });
                } finally {
                    // Runs on both the success and the failure path; connection is still null if
                    // openConnection threw.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
