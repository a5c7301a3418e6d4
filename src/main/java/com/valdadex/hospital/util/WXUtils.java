/*
 * Helpers that build a transaction string and turn a bitmap into PNG bytes.
 */
package com.valdadex.hospital.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * wechat utils functions
 */
public class WXUtils {
    public static String buildTransaction(final String type) {
        // Appends the current millisecond count to type, so "img" becomes "img" followed by the
        // digits. A null type gives the digits alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compression, so the bytes are already captured. When needRecycle
        // is true the caller must not use bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
