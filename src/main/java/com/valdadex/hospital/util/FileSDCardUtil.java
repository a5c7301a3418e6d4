package com.valdadex.hospital.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders on shared storage.
 */
public class FileSDCardUtil {

    private static final FileSDCardUtil INSTANCE = new FileSDCardUtil();

    public static FileSDCardUtil getInstance() {
        return INSTANCE;
    }

    private FileSDCardUtil() {
    }

    /**
     * The public Pictures folder, created when missing, so pictures taken there show in the
     * gallery.
     */
    public String getPublickDiskImagePicDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
