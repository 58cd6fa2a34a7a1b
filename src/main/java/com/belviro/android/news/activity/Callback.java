/*
 * Holds one JS call's port and WebView, and sends a JSON result back to the page by loading a
 * javascript: URL that calls JSBridge.onFinish.
 */
package com.belviro.android.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 页面JS调用本地方法后的回调: 通过 javascript:JSBridge.onFinish(port, json) 把结果交回页面
 */
public class Callback {

    /**
     * Bound to the main looper because WebView methods must be called on the UI thread, while
     * apply may be called from any thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final String CALLBACK_JS_FORMAT = "javascript:JSBridge.onFinish('%s', %s);";

    private final String port;
    /**
     * Weak, so a pending callback does not keep the WebView alive; if the WebView has been
     * collected, apply drops the result.
     */
    private final WeakReference<WebView> webViewRef;

    public Callback(WebView view, String port) {
        this.webViewRef = new WeakReference<>(view);
        this.port = port;
    }

    /**
     * 把结果回传给页面
     */
    public void apply(JSONObject jsonObject) {
        // The port is quoted as a JS string and the JSON is inserted as a literal; a null object
        // becomes null.
        final String execJs = String.format(CALLBACK_JS_FORMAT, port, String.valueOf(jsonObject));
        final WebView webView = webViewRef.get();
        if (webView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(execJs);
                }
            });
        }
    }
}
