/*
 * Shows a circle subject as a web page in a WebView and lets the page's JavaScript call back into
 * the activity. onCreate reads subjectId, finds the views, hooks up the retry layout and loads the
 * detail URL, adding the SSO ticket when the user is logged in. Through the webJs bridge the page
 * can close the screen, open a picture viewer or ask for login. login() starts LoginActivity, and
 * onActivityResult reloads the page with a ticket once login returns RESULT_OK. Scrolling to the
 * bottom asks the page to load more by running its loadMore() function.
 */
package com.belviro.android.tradecircle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.VideoWebChromeClient;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.common.util.UrlUtils;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.view.ScrollWebView;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailActivity extends BaseActivity {
    /**
     * Request code for LoginActivity, matched again in onActivityResult.
     */
    private static final int LOGIN = 0;
    private ScrollWebView webView;
    private ProgressBar progressBar;
    private String baseUrl = MyApplication.EXHIBATION_HOST + "/phone/circleSubject/getDetail.do";
    /**
     * -1 when the Intent has no subjectId extra; the value is put into the URL as it is.
     */
    private int subjectId;
    private RelativeLayout rl_load_fail;
    private VideoWebChromeClient xwebchromeclient;
    private FrameLayout video_fullView;
    private PictureViewerUtils pictureViewerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the views must exist before initListners and initData use them, and
        // subjectId must be read before initData builds the URL.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        getDataFromIntent();
        initViews();
        initListners();
        initData();
    }

    /**
     * Entry point for callers; it stores subjectId under the extra key that getDataFromIntent
     * reads.
     */
    public static void startActivity(Activity activity, int subjectId) {
        Intent intent = new Intent(activity, TopicDetailActivity.class);
        intent.putExtra("subjectId", subjectId);
        activity.startActivity(intent);
    }

    private void getDataFromIntent() {
        subjectId = getIntent().getIntExtra("subjectId", -1);
    }

    private void initViews() {
        webView = (ScrollWebView) findViewById(R.id.news_detail_webView);
        progressBar = (ProgressBar) findViewById(R.id.dialog_progress);
        rl_load_fail = (RelativeLayout) findViewById(R.id.rl_loading_failue);
        video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
    }

    private void initListners() {
        // Clicks on the failure layout go to this activity's own onClick.
        rl_load_fail.setOnClickListener(this);
    }

    private void initData() {
        pictureViewerUtils = new PictureViewerUtils(this);
        //cookie的设置
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared before the page loads, so login reaches the page through the
        // SSOID query parameter.
        cookieManager.removeSessionCookie();

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);// 保存表单数据
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);// 启用DOM存储
        settings.setSupportMultipleWindows(true);


        // Exposes this activity to page scripts as webJs; on current Android only methods marked
        // @JavascriptInterface (back, showBigPic, login) can be called.
        webView.addJavascriptInterface(this, "webJs");
        //滚动条的样式
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        xwebchromeclient = new VideoWebChromeClient(this, video_fullView, webView);
        webView.setWebChromeClient(xwebchromeclient);


        webView.setWebViewClient(new WebViewClient() {

            //设置网页视图
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns UrlUtils' answer: true stops the WebView from loading the URL itself,
                // and false lets it navigate as usual.
                return UrlUtils.checkIsHmUrl(url, TopicDetailActivity.this);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The web view is revealed only if the spinner is still showing; later finishes
                // with the bar already hidden change nothing.
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            //加载网页失败，显示失败页面
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Clears the failed content and shows the failure layout, which is wired as a
                // click target in initListners.
                view.clearView();
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                rl_load_fail.setVisibility(View.VISIBLE);
            }
        });
        webView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {

            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // Fires when the viewport bottom comes within one pixel of the scaled content
                // bottom. For example, content 1000 at scale 1.5 is 1500, and height 800 plus
                // scrollY 700 also gives 1500, so the page's loadMore() is called.
                if (webView.getContentHeight() * webView.getScale() - (webView.getHeight() + webView.getScrollY()) < 1) {
                    // Runs the page's own loadMore() script inside the loaded page.
                    webView.loadUrl("javascript:loadMore()");
                }
            }
        });


        String detailUrl;
        // A logged-in user's ticket key is added to the URL as SSOID; otherwise only subjectId is
        // sent.
        if (MyApplication.instance.isLogin) {
            detailUrl = baseUrl + "?subjectId=" + subjectId + "&SSOID=" + MyApplication.instance.getTicketKey();
        } else {
            detailUrl = baseUrl + "?subjectId=" + subjectId;
        }
        webView.loadUrl(detailUrl);
    }

    @JavascriptInterface
    public void back() {
        // Bridge methods are called off the UI thread, so finish is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @JavascriptInterface
    public void showBigPic(final String jsonObject) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                ShowPicObj showPicObj = gson.fromJson(jsonObject, ShowPicObj.class);
                // JSON without a urls array opens no viewer.
                if (showPicObj.urls != null) {
                    List<PhotoEntity> lists = new ArrayList<PhotoEntity>();
                    for (int i = 0; i < showPicObj.urls.length; i++) {
                        PhotoEntity photoEntity = new PhotoEntity();
                        photoEntity.setIsReal("YES");
                        photoEntity.setNetUrl(showPicObj.urls[i]);
                        lists.add(photoEntity);
                    }
                    pictureViewerUtils.showPv(showPicObj.index, lists, webView);
                }
            }
        });
    }

    @JavascriptInterface
    public void login() {
        // Called by the page when an action needs a logged-in user; the result comes back to
        // onActivityResult under LOGIN.
        ToastTools.show(this, "没有登陆");
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN:
                if (RESULT_OK == resultCode) {
                    // Reloads with the new ticket only on RESULT_OK; a cancelled login leaves the
                    // current page as it is.
                    String detailUrl = baseUrl + "?subjectId=" + subjectId + "&SSOID=" + MyApplication.instance.getTicketKey();
                    webView.loadUrl(detailUrl);
                }
                break;
        }
    }

    /**
     * Gson target for showBigPic; the private field names must match the JSON keys.
     */
    class ShowPicObj {
        private int index;
        private String[] urls;
    }
}
