/*
 * Shows a web page in a WebView, using a ShareTools.ShareUrlModel passed in the launching intent
 * under "model", with a title bar, a progress bar and a tap-to-retry failure panel. The
 * WebViewClient switches between those views as pages start, finish or fail, and keeps navigation
 * in this WebView unless UrlUtils.openForeignPage takes the URL. Page script calls the activity
 * through the "andriodFun" bridge. The publish button opens the share panel, and the chosen target
 * comes back through process or processMore. A VideoWebChromeClient handles full-screen video, and
 * the back key leaves full screen before it closes the page.
 */
package com.belviro.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.tool.VideoWebChromeClient;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.common.util.UrlUtils;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.news.activity.ReleaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommenBrowserActivity extends Activity implements View.OnClickListener,PlatformActionListener,ShareOperationInterface {
    private ProgressBar progressBar;
    private RelativeLayout rl_load_fail;
    private RelativeLayout back;
    private TextView  topTitle;
    private WebView webView;
    private ImageView publish;
    private ShareTools.ShareUrlModel model;
    private VideoWebChromeClient xwebchromeclient;
    private FrameLayout video_fullView;
    private PictureViewerUtils pictureViewerUtils;
    /**
     * Message code that the handler treats as a load timeout. It gets the same failure display as
     * onReceivedError.
     */
    private final int TIMEOUT_ERROR = 9527;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initListners and initData, because both use the views it
        // finds. ShareSDK is initialised before the share button can be tapped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        ShareSDK.initSDK(this);
        initViews();
        initListners();
        initData();
        pictureViewerUtils = new PictureViewerUtils(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are acted on. Request 2 comes from the login screen started by
        // process: the transferObj it returns is passed on to the choose-target screen, so the
        // share carries on after login. Request 1 opens ReleaseActivity.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if (requestCode == 1){
                Intent intent = new Intent(this, ReleaseActivity.class);
                startActivity(intent);
            }else if (requestCode == 2){ //登录后继续分享
                Intent intent = new Intent(this,ShareToChooseActivity.class);
                intent.putExtra("transferObj", data.getSerializableExtra("transferObj"));
                startActivity(intent);
            }
        }
    }

    private void initViews() {
        video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
        back           = (RelativeLayout) findViewById(R.id.back);
        publish        = (ImageView) findViewById(R.id.publish_news);
        webView         = (WebView) findViewById(R.id.news_detail_webView);
        progressBar    = (ProgressBar) findViewById(R.id.dialog_progress);
        rl_load_fail   = (RelativeLayout) findViewById(R.id.rl_loading_failue);
        topTitle       = (TextView) findViewById(R.id.news_top_tips);
    }

    private void initListners() {
        back.setOnClickListener(this);
        publish.setOnClickListener(this);
        rl_load_fail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.publish_news:
                ShareTools.share(this,webView,this,model);
                break;
            // Retry hides the failure panel, shows the progress bar and reloads. onPageFinished
            // then hides the bar and shows the WebView again, which onReceivedError had hidden.
            case R.id.rl_loading_failue:
                rl_load_fail.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                webView.reload();
                break;
            default:
                break;
        }
}
    private void initData() {
        // The intent must carry a ShareUrlModel under "model". Its title fills the top bar, its
        // URL is loaded below, and the publish button shares this same object.
        model = (ShareTools.ShareUrlModel) getIntent().getSerializableExtra("model");
        topTitle.setText(model.getTitle());
        //填充资源数据
        WebSettings settings = webView.getSettings();
        //允许JavaScript执行
        settings.setBuiltInZoomControls(false);
        // A wide viewport plus overview mode lets a page laid out wider than the screen fit the
        // screen width when it opens.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        // Exposes this activity's @JavascriptInterface methods, showBigPic and goToPlat, to page
        // script as the object andriodFun. On API 17 and later, only annotated methods can be
        // called from script.
        webView.addJavascriptInterface(this, "andriodFun");//android网页调用的js方法
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The chrome client receives the full-screen container and the WebView so it can move
        // video between them. inCustomView and hideCustomView query and drive it.
        xwebchromeclient = new VideoWebChromeClient(this,video_fullView,webView);
        webView.setWebChromeClient(xwebchromeclient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the WebView never navigates by itself. Either
                // openForeignPage handles the URL, which is checked against the starting model
                // URL, or the URL is loaded here in the same view.
                if (UrlUtils.openForeignPage(url, model.getUrl(), CommenBrowserActivity.this)) {
                    return true;
                }
                //WebView加载web资源
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //加载开始时显示进度条
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //加载结束时取消显示进度条
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Blanks the old content, then hides the page and the bar and shows the retry
                // panel.
                view.clearView();
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                rl_load_fail.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(model.getUrl());

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Every share error is reported by its exception's simple class name in a long toast. The
        // three WeChat exception names also post message 1, so the handler shows a second toast
        // saying the WeChat client is not installed.
        throwable.printStackTrace();
        String expName = throwable.getClass().getSimpleName();
        Toast.makeText(this, expName, Toast.LENGTH_LONG).show();
        if ("WechatClientNotExistException".equals(expName)
                || "WechatTimelineNotSupportedException".equals(expName)
                || "WechatFavoriteNotSupportedException".equals(expName)){
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    @JavascriptInterface
    public void showBigPic(final String jsonObject) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                ShowPicObj showPicObj = gson.fromJson(jsonObject, ShowPicObj.class);
                if (showPicObj.urls != null) {
                    List<PhotoEntity> lists = new ArrayList<PhotoEntity>();
                    for (int i = 0; i < showPicObj.urls.length; i++) {
                        PhotoEntity photoEntity = new PhotoEntity();
                        photoEntity.setIsReal("YES");
                        photoEntity.setNetUrl(showPicObj.urls[i]);
                        if (showPicObj.titles != null && showPicObj.titles.length > i)
                            photoEntity.setTitle(showPicObj.titles[i]);
                        lists.add(photoEntity);
                    }
                    pictureViewerUtils.showPv(showPicObj.index, lists, webView);
                }
            }
        });
    }

    @JavascriptInterface
    public void goToPlat(final String platform) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatFormChange.changePlatForm(CommenBrowserActivity.this,platform);
            }
        });
    }

    @Override
    public void process(String platFormName, Object transferObj) {
        if ("HMCOUDY".equals(platFormName)){
            if (!MyApplication.instance.isLogin){
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("transferObj",(ShareTools.ShareUrlModel)transferObj);
                startActivityForResult(intent,2);
            }else{
                Intent intent = new Intent(this,ShareToChooseActivity.class);
                intent.putExtra("transferObj",(ShareTools.ShareUrlModel)transferObj);
                startActivity(intent);
            }
        }else{
            ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) transferObj;
            ShareTools.shareURL(platFormName,model,this);
        }
    }

    @Override
    public void processMore(String platFormName, Object transferObj) {
        // Hands the object's string form to the system share.
        ShareTools.shareSystem(this,transferObj.toString());
    }

    /**
     * Gson fills these private fields by name from the script's JSON, so renaming them changes the
     * keys it expects. A missing key leaves index at 0 or the array null.
     */
    class ShowPicObj {
        private int index;
        private String[] urls;
        private String[] titles;
    }

    public boolean inCustomView() {
        // True while the chrome client holds a full-screen video view.
        return (xwebchromeclient.getxCustomView() != null);
    }

    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
        // Leaving full screen forces portrait again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // pauseTimers and resumeTimers affect every WebView in the process, so they are paired
        // across onPause and onResume.
        webView.resumeTimers();
        // Portrait is forced unless landscape is currently requested, so a landscape request
        // survives a pause and resume.
        if (getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: clear the video container, stop loading, detach both clients so no
        // callbacks reach the finishing activity, then destroy the WebView.
        video_fullView.removeAllViews();
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
    }
    /**
     * 返回键：全屏视频时先退出全屏，否则关闭页面。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a video is full screen, back only leaves full screen and consumes the key.
        // Otherwise it finishes the activity, and returning false still lets default key handling
        // run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
           if (inCustomView()) {
                hideCustomView();
                return true;
            }else{
               finish();
           }
        }
        return false;
    }
    /**
     * Created on the main thread with its looper, so it can change views and show toasts.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIMEOUT_ERROR){
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                rl_load_fail.setVisibility(View.VISIBLE);
                // Besides showing the failure state, a timeout pauses the process-wide WebView
                // timers.
                webView.pauseTimers();
            }
            if (msg.what == 1){
                Toast.makeText(CommenBrowserActivity.this,"您尚未安装微信客户端",Toast.LENGTH_SHORT).show();
            }
        }
    };
}
