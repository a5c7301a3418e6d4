package com.lib.net.callback;

/**
 * Progress of a request, called on the main thread.
 */
public interface IProgress {

    void showProgress();

    void stopProgress();

    void update(long sentBytes, long totalBytes, float percent, String speed);
}
