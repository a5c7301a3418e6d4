// Stand-in for com.effective.android.webview.X5JsWebView (the X5 JS bridge library, not served by
// any registry): the served X5 WebView with a JS bridge of named handlers on both sides.
// Page -> app: window.X5JsBridge.send(handlerName, data, callbackId) runs the registered
// BridgeHandler on the main thread; its answer reaches the page through
// window.X5JsBridgeCallback(callbackId, answer).
// App -> page: callHandler(name, data, callback) evaluates window.X5JsBridgeHandlers[name](data)
// and hands the returned value (as text, or null) to the callback.
// Where no X5 kernel is loaded, getSettingsExtension() is answered here in the kernel's place.
package com.effective.android.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.effective.android.webview.interfaces.BridgeHandler;
import com.effective.android.webview.interfaces.CallBackFunction;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class X5JsWebView extends WebView {
    /** Name of the object the page calls. */
    public static final String BRIDGE_NAME = "X5JsBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IX5WebSettingsExtension settingsExtension;

    public X5JsWebView(Context context) {
        this(context, null);
    }

    public X5JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void unregisterHandlers() {
        handlers.clear();
    }

    /**
     * Calls the page's handler with the data; the callback gets what it returns.
     */
    public void callHandler(String handlerName, String data, final CallBackFunction callBack) {
        String handler = "window.X5JsBridgeHandlers[" + JSONObject.quote(handlerName) + "]";
        String script = "(function(){var h = window.X5JsBridgeHandlers && " + handler + ";"
                + " if (!h) return null; var r = h(" + JSONObject.quote(data) + ");"
                + " return r == null ? null : String(r);})()";
        evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (callBack != null) {
                    callBack.onCallBack(decode(value));
                }
            }
        });
    }

    private static String decode(String json) {
        if (json == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            return value == JSONObject.NULL ? null : value.toString();
        } catch (JSONException e) {
            return json;
        }
    }

    @Override
    public IX5WebSettingsExtension getSettingsExtension() {
        IX5WebSettingsExtension extension = super.getSettingsExtension();
        if (extension != null) {
            return extension;
        }
        if (settingsExtension == null) {
            // Takes each setting and keeps none: no kernel renders here.
            settingsExtension = (IX5WebSettingsExtension) Proxy.newProxyInstance(
                    IX5WebSettingsExtension.class.getClassLoader(),
                    new Class<?>[]{IX5WebSettingsExtension.class},
                    (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        }
        return settingsExtension;
    }

    /**
     * The object the page sees as window.X5JsBridge.
     */
    public class JsBridge {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(final String answer) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    evaluateJavascript("window.X5JsBridgeCallback && window.X5JsBridgeCallback("
                                            + JSONObject.quote(callbackId) + ", " + JSONObject.quote(answer) + ")", null);
                                }
                            });
                        }
                    });
                }
            });
        }
    }
}
