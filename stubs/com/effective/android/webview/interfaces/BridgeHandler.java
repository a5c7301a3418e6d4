// Stand-in for com.effective.android.webview.interfaces.BridgeHandler (the X5 JS bridge library,
// not served by any registry): a native handler the page calls by name through X5JsWebView.
package com.effective.android.webview.interfaces;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
