/*
 * Implements every network callback (progress, upload update, error and success) as a no-op, so a
 * request given this handler shows no progress and reports nothing.
 */
package com.valdadex.hospital.net;

import com.lib.net.callback.INetHandler;
import com.lib.net.error.Error;

import java.util.Map;

/**
 * 网络请求简单处理类
 */
public class SimpleNetHandler implements INetHandler {
    @Override
    public void showProgress() {

    }

    @Override
    public void stopProgress() {

    }

    @Override
    public void update(long sentBytes, long totalBytes, float percent, String speed) {

    }

    @Override
    public void handleError(Error error, Map<String, String> headers) {
    }

    @Override
    public void handleSuccess(Map<String, String> headers) {

    }
}
