/*
 * Shows a single WebView whose start page is chosen by the "home" string extra, with JavaScript
 * and zoom on, caching off and session cookies cleared before loading. Navigation is intercepted:
 * each requested URL goes to UrlUtils.checkIsHmUrl along with this activity, and only URLs it
 * rejects are loaded back into the same view. Leaving the screen deletes the WebView's cache
 * databases.
 */
package com.belviro.android.news.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HomeWebviewActivity extends Activity {

    private WebView mWebView;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_webview);

        mWebView = (WebView) findViewById(R.id.home_webview);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // LOAD_NO_CACHE makes every load go to the network and ignore cached copies.
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);

        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies from earlier WebView use are dropped so the page starts without them;
        // persistent cookies are kept.
        cookieManager.removeSessionCookie();

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both cases stops the WebView from navigating on its own. A URL
                // that checkIsHmUrl accepts is not loaded here at all.
                boolean isHm = UrlUtils.checkIsHmUrl(url, HomeWebviewActivity.this);
                if(!isHm) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        // url is final and assigned once, in whichever branch matches. A null or unknown "home"
        // value leaves the WebView blank.
        final String url;
        String home = getIntent().getStringExtra("home");
        if ("mall".equals(home)) {
            //商城
            url = "http://mall.example ";
            mWebView.loadUrl(url);
        } else if ("shopping".equals(home)) {
            //集市
            url = "http://market.example ";
            mWebView.loadUrl(url);
        } else if ("client".equals(home)) {
            //移动客户端
            try {
                if (MyApplication.instance.isLogin) {
                    // Logged-in users go through the login host's jump.do with their ticket key.
                    // The target URL is percent-encoded so its "?appType=hmapp" travels as one
                    // parameter value; for example "?" becomes "%3F" and "=" becomes "%3D".
                    url = MyApplication.LOGIN_HOST2 + "/jump.do?ticketKey=" + MyApplication.instance.getTicketKey() + "&url=" + URLEncoder.encode(MyApplication.CHCI_MOBILE_ADMIN_HOST2 + "?appType=hmapp", "UTF-8");
                    mWebView.loadUrl(url);
                } else {
                    // Without a login, the admin page is opened directly with no ticket.
                    url = MyApplication.CHCI_MOBILE_ADMIN_HOST + "?appType=hmapp";
                    mWebView.loadUrl(url);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if ("social".equals(home)) {
            //社会云
            url = "http://social.example/";
            mWebView.loadUrl(url);
        }
        mWebView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isHm = UrlUtils.checkIsHmUrl(url, HomeWebviewActivity.this);
                if(!isHm) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearWebViewCache();
    }

    /**
     * deleteDatabase returns false rather than throwing when a database does not exist, so a
     * missing file is simply skipped.
     */
    public void clearWebViewCache(){
        //清理Webview缓存数据库
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
