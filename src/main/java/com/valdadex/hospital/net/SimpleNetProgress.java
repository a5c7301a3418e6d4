/*
 * Progress callbacks that display nothing. showProgress looks up the current activity without
 * using it, and stopProgress and update are empty.
 */
package com.valdadex.hospital.net;

import com.lib.net.callback.IProgress;
import com.lib.utils.ActivityTool;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class SimpleNetProgress implements IProgress {

    QMUITipDialog tipDialog;
    @Override
    public void showProgress() {
        ActivityTool.getCurrentActivity();
    }

    @Override
    public void stopProgress() {

    }

    @Override
    public void update(long sentBytes, long totalBytes, float percent, String speed) {

    }
}
