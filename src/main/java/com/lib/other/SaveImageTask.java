package com.lib.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.lib.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a bitmap as a JPEG into the public Pictures folder and tells the media scanner, so it
 * shows in the gallery. Runs on the thread that runs it; the callback is called there too.
 */
public class SaveImageTask implements Runnable {

    public interface SaveImageCallback {
        void onStart();

        void onSuccess(File file);
    }

    private final Context context;
    private final Bitmap bitmap;
    private final SaveImageCallback callback;

    public SaveImageTask(Context context, Bitmap bitmap, SaveImageCallback callback) {
        this.context = context.getApplicationContext();
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onStart();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Logger.e("SaveImageTask: " + e);
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{"image/jpeg"}, null);
        callback.onSuccess(file);
    }
}
