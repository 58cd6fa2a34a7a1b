/*
 * Routes prompt messages that carry the bridge prefix to JSBridge.callJava and leaves every other
 * prompt to the default handling.
 */
package com.belviro.android.news.activity;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把页面的桥接prompt调用交给 {@link JSBridge}, 其他prompt照常处理
 */
public class JSBridgeWebChromeClient extends WebChromeClient {

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (!JSBridge.isBridgeCall(message)) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        // Confirming and returning true means the WebView shows no prompt dialog for bridge calls.
        result.confirm(JSBridge.callJava(view, message));
        return true;
    }
}
