/*
 * Shows one web page, whose address and title come from the intent extras written by start, in a
 * WebView with a progress bar, a loading dialog and a local error page, and offers a share button
 * in the header. initViews reads the extras and binds the views. initDatas then configures the
 * WebView, installs the chrome and view clients and loads the address, so it needs initViews to
 * have run first. Each http or https link followed inside the page pushes the current address onto
 * history, which the back key pops and the page-callable onError rereads. Sharing goes through
 * ShareTools, which calls back process, processMore and the platform listener methods, and the
 * listener methods close sharePop.
 */
package com.belviro.android.oa.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.example.com.belviro.R;
import com.belviro.android.chci.terminal.view.BaseActivity;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.UrlUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.mall.utils.ToastTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通用webView跳转界面
 */
public class CommonWebViewActivity extends BaseActivity implements PlatformActionListener, ShareOperationInterface {

    /**
     * Header title from the "titStr" extra. When it is empty, initDatas hides both the title and
     * the share button.
     */
    private String mTitStr;
    private WebView webView;
    private ProgressBar mProgressBar;
    private RelativeLayout rlBack;
    private TextView tvTop;
    /**
     * Starting address from the "linkUrl" extra. It is also the link that gets shared and the base
     * address passed to UrlUtils.openForeignPage.
     */
    private String url;
    private RelativeLayout rlRight;
    /**
     * Set by toShare and cleared by dismissSharePop, but only when the popup is still showing.
     */
    private PopupWindow sharePop;//分享弹出框

    /**
     * Stack of earlier page addresses. It stays null until initDatas runs, which is why onKeyDown
     * and onError check for null.
     */
    private List<String> history = null;

    /**
     * The extra keys here must match the ones initViews reads back.
     */
    public static void start(Context mContext, String titStr, String linkUrl) {
        Intent intent = new Intent(mContext, CommonWebViewActivity.class);
        intent.putExtra("titStr", titStr);
        intent.putExtra("linkUrl", linkUrl);
        mContext.startActivity(intent);
    }

    /**
     * 绑定布局
     *
     * @return
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_common_webview;
    }

    /**
     * 加载布局
     */
    @Override
    protected void initViews() {
        String linkUrl = getIntent().getStringExtra("linkUrl");
        mTitStr = getIntent().getStringExtra("titStr");
        // Only a non-empty extra replaces url, so an empty or absent one leaves url unset.
        if (!TextUtils.isEmpty(linkUrl)) url = linkUrl;
        webView = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        tvTop = (TextView) findViewById(R.id.tv_top);
        rlRight = (RelativeLayout) findViewById(R.id.rl_right);
        // The share button is shown by default, and initDatas hides it again when there is no
        // title.
        rlRight.setVisibility(View.VISIBLE);
        rlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShare();
            }
        });
    }

    /**
     * Builds a share model from the starting address and the title, then shows the share popup
     * anchored at rlRight. This activity is passed both as the operation handler and as the
     * platform listener.
     */
    private void toShare() {
        String codePath = url;
        String shareImgUrl = "http://images.example/app/share.png";
        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel("", codePath, shareImgUrl, mTitStr, "NEWS", "share");
        sharePop = ShareTools.share(this, rlRight, this, model);
    }

    @Override
    public void process(String platFormName, Object transferObj) {
        // "HMCOUDY" routes to in-app sharing: a logged-out user goes to LoginActivity with request
        // code 2, carrying the model, and a logged-in user goes straight to ShareToChooseActivity.
        // Any other platform name is shared through ShareTools.shareURL, and its result comes back
        // through onComplete, onError or onCancel. transferObj must be a ShareUrlModel, or the
        // cast throws.
        if ("HMCOUDY".equals(platFormName)) {
            if (!MyApplication.instance.isLogin) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivityForResult(intent, 2);
            } else {
                Intent intent = new Intent(this, ShareToChooseActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivity(intent);
            }
        } else {
            ShareTools.ShareUrlModel shareUrlModel = (ShareTools.ShareUrlModel) transferObj;
            ShareTools.shareURL(platFormName, shareUrlModel, this);

        }
    }

    @Override
    public void processMore(String platFormName, Object transferObj) {
        // The system share sheet receives only the object's toString text, not the model itself.
        ShareTools.shareSystem(this, transferObj.toString());
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastTools.show(this, "分享成功");
        dismissSharePop();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastTools.show(this, "分享失败");
        dismissSharePop();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        dismissSharePop();
    }

    /**
     * A popup that is already hidden keeps its reference until the next toShare call replaces it.
     */
    private void dismissSharePop() {
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
            sharePop = null;
        }
    }

    /**
     * 清除WebView的所有Cookie
     */
    public void clearWebViewCache() {
        // CookieManager is one store for the whole app, so this removes every WebView cookie in
        // the app, not only this page's. createInstance comes before it for older platform
        // versions that need the sync manager.
        CookieSyncManager.createInstance(CommonWebViewActivity.this);
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so any login cookies set by the page are gone the next time this
        // screen opens.
        clearWebViewCache();
    }

    /**
     * 初始化数据
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void initDatas() {
        tvTop.setText(mTitStr);
        if (TextUtils.isEmpty(mTitStr)) {
            tvTop.setVisibility(View.GONE);
            rlRight.setVisibility(View.GONE);
        }
        // A fresh history list is made each time the page is set up, so back navigation starts
        // empty.
        history = new ArrayList<>();
        WebSettings webSettings = webView.getSettings();
        webSettings.setGeolocationEnabled(true);
        // The geolocation database is kept in a subfolder of the app cache directory.
        String dir = getCacheDir() + "/hmdata";
        webSettings.setGeolocationDatabasePath(dir);
        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先加载缓存内容
        //支持文件访问
        webSettings.setAllowFileAccess(true);
        //设置是否启用 DOM 存储 API
        webSettings.setDomStorageEnabled(true);
        //支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // Pages reach methods marked @JavascriptInterface, here onError, through a global object
        // named android.
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // The dialog cannot be dismissed without choosing. Both answers pass retain=false,
                // so the site is asked again on a later request.
                new AlertDialog.Builder(CommonWebViewActivity.this)
                        .setMessage("是否允许 " + origin + " 获取您的位置？")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Below API 23 the request-based onReceivedError and onReceivedHttpError are not
                // delivered, so failures are guessed from the page title instead.
                if (Build.VERSION.SDK_INT < 23) {
                    //低于6.0的版本的资源访问失败
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        view.loadUrl("file:///android_asset/error.html");
                    }
                }
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (mProgressBar != null) {
                    // At 100 the bar is hidden; any other value shows it and sets its progress.
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                    } else {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(newProgress);
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When openForeignPage reports that it handled the link, returning true stops the
                // WebView from loading it.
                if (UrlUtils.openForeignPage(url, CommonWebViewActivity.this.url, CommonWebViewActivity.this)) {
                    return true;
                }
                // For web links the current address is pushed first. For example, on page A a link
                // to B pushes A, and a later back press reloads A. Other schemes are left to the
                // WebView.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    history.add(view.getUrl());
                    view.loadUrl(url);
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The dialog is created only once, and later page starts reuse the same instance.
                if (loadingDilog == null) {
                    loadingDilog = LoadingDialogUtils.createLoadingDialog(CommonWebViewActivity.this, "");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is closed only if it is still showing, so repeated finishes do
                // nothing.
                if (loadingDilog != null && loadingDilog.isShowing()) {
                    LoadingDialogUtils.closeDialog(loadingDilog);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of the main frame swap in the error page; a failed image or script
                // leaves the page as it is.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    int code = error.getErrorCode();
                    //ERROR_HOST_LOOKUP--》-2
                    //ERROR_CONNECT--》-6
                    //ERROR_TIMEOUT--》-8
                    if (request.isForMainFrame() && (code == -2 || code == -6 || code == -8)) {
                        //加载错误页面
                        view.loadUrl("file:///android_asset/error.html");
                    }

                }
            }

            /**
             * HTTP错误，6.0及以上版本
             */
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int code = errorResponse.getStatusCode();
                System.out.println("onReceivedHttpError code = " + code);
                // Only status 500 on the main frame shows the error page; other HTTP errors are
                // just printed.
                if (500 == code && request.isForMainFrame()) {
                    //加载错误页面
                    view.loadUrl("file:///android_asset/error.html");
                }

            }
        });

        // The first load happens after both clients are installed, so the first page already gets
        // progress, dialog and error handling.
        webView.loadUrl(url);

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyBack = false;
        // Back reloads the newest saved address and removes it. For example, history [A, B] loads
        // B and leaves [A]. With an empty or null history, the default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && history != null && history.size() > 0) {
            webView.loadUrl(history.get(history.size() - 1));
            history.remove(history.size() - 1);
            isKeyBack = true;
        } else {
            isKeyBack = super.onKeyDown(keyCode, event);
        }
        return isKeyBack;
    }

    @JavascriptInterface
    public void onError() {
        // JavaScript calls arrive on a background thread, but the WebView may only be touched on
        // the UI thread. This reloads the newest saved address without removing it from history.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (history != null && history.size() > 0) {
                    webView.loadUrl(history.get(history.size() - 1));
                }
            }
        });

    }
}
