// Stand-in for com.effective.android.webview.interfaces.CallBackFunction (the X5 JS bridge
// library, not served by any registry): carries an answer across the bridge.
package com.effective.android.webview.interfaces;

public interface CallBackFunction {
    void onCallBack(String data);
}
