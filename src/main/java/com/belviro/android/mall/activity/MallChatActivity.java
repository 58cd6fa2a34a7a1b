/*
 * Opens a chat page with one merchant in a WebView. The page address is built from the "userId"
 * extra and, when present, the "ticketKey" extra. Nothing is loaded when userId is empty. The page
 * can close this screen by calling jsFunction on the "finish" JavaScript object. The back key
 * steps through the page history first, and the WebView is destroyed together with the activity.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;

/**
 * 与商家聊天的Activity
 */
public class MallChatActivity extends BaseActivity{

    /**
     * The buddy id is appended straight after "buddyId=".
     */
    private String chatUrl = MyApplication.HMT_HOST + "/webCompany.do?buddyId=";
    private String userId,ticketKey;
    private ImageView top_iv_right;
    private TextView top_tv;
    private ImageView adress;
    private LinearLayout ly_back;
    private WebView chat_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_chat);
        getDataFromIntent();
        initViews();
        initWeb();
    }

    /**
     * 获取userID
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
         userId  = intent.getStringExtra("userId");
         ticketKey = intent.getStringExtra("ticketKey");
    }

    private void initViews() {
        chat_webview = (WebView) findViewById(R.id.chat_webview);
    }

    /**
     * 初始化webview
     */
    private void initWeb() {
        //如果相应的userId为空则不加载
        if (userId==null||TextUtils.isEmpty(userId)){
            return;
        }

        WebSettings settings = chat_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        // Exposes this activity to page scripts under the name "finish". Only jsFunction is marked
        // as callable.
        chat_webview.addJavascriptInterface(this,"finish");
        chat_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                //同样 返回true 表示事件自己处理 false 表示使用系统默认处理方式打开
                return true;
            }
        });

        // The ticket is added only when the extra is present and non-empty.
        if (ticketKey==null||ticketKey.isEmpty()){
            chat_webview.loadUrl(chatUrl + userId);
        }else {
            chat_webview.loadUrl(chatUrl + userId + "&&ticketKey=" + ticketKey);
        }
    }

    @JavascriptInterface //js分析
    public void jsFunction(){
        // Bridge calls run on a WebView thread rather than the main thread, so finish is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initViews ran.
        if (chat_webview != null)
            chat_webview.destroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && chat_webview.canGoBack()) {
            chat_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
