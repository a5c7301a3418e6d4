/*
 * Reports request errors by showing an info-style QMUI tip dialog with the error message on the
 * current activity. Success and a null error show nothing.
 */
package com.valdadex.hospital.net;

import android.app.Activity;

import com.lib.net.callback.IErrorHandler;
import com.lib.net.error.Error;
import com.lib.utils.ActivityTool;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.Map;

/**
 * 错误类型的简单实现
 */
public class SimpleErrorHandler implements IErrorHandler {

    @Override
    public void handleError(Error error, Map<String, String> headers) {
        if (error != null) {
            // Uses whichever activity is current when the error arrives. Showing the dialog needs
            // the main thread.
            Activity activity = ActivityTool.getCurrentActivity();
            QMUITipDialog dialog = new QMUITipDialog.Builder(activity)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                    .setTipWord(error.getMessage())
                    .create();
            dialog.show();
        }
    }

    @Override
    public void handleSuccess(Map<String, String> headers) {

    }
}
