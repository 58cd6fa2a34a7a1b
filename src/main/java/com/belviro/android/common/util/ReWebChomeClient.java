/*
 * Sends a page's file-input requests to the OpenFileChooserCallBack given at construction. The
 * three openFileChooser overloads, which older WebViews call, all end in openFileChooserCallBack
 * with a single-uri callback. onShowFileChooser passes the multi-uri callback to
 * showFileChooserCallBack. The receiver must later answer the ValueCallback it was given.
 */
package com.belviro.android.common.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes a page's file input (pick a picture) to the activity.
 */
public class ReWebChomeClient extends WebChromeClient {

    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback);
    }

    private final Context context;
    private final OpenFileChooserCallBack mOpenFileChooserCallBack;

    public ReWebChomeClient(Context context, OpenFileChooserCallBack openFileChooserCallBack) {
        this.context = context;
        this.mOpenFileChooserCallBack = openFileChooserCallBack;
    }

    // Android 3.0 - 4.x (hidden API, called by the WebView)
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // Without an accept type, an empty string is passed on.
        openFileChooser(uploadMsg, "");
    }

    /**
     * capture is dropped; only the accept type goes on.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        mOpenFileChooserCallBack.showFileChooserCallBack(filePathCallback);
        // Returning true tells the WebView the request is taken over, so filePathCallback has to
        // be answered, even with null, before another chooser can open.
        return true;
    }
}
