// Stand-in for com.effective.android.webview.X5WebChromeClient (the X5 JS bridge library, not
// served by any registry): the X5 WebChromeClient with the older file chooser forms, which lead
// to the three-argument one.
package com.effective.android.webview;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

public class X5WebChromeClient extends WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, "");
    }
}
