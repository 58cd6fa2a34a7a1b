/*
 * Shows a product's detail page in a WebView and opens its pictures in a full-screen viewer.
 * initViews only inflates the layout; initData, called after the activity is created, builds the
 * URL from the "pid" argument, sets up the WebView and loads the page. The page's JavaScript calls
 * showBigPic through the andriodFun bridge, and the viewer opens only while the WebView is on the
 * mall host. Page errors and a timeout message both hide the page and show the failure layout.
 */
package com.belviro.android.mall.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.UrlUtils;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.mall.activity.GoodsDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 商品详情界面
 *
 */
public class GoodsDetailFragment extends GoodsBaseFragment {

    private WebView goodsDetailWebView;//用于显示商品详情
    private String goodsDetailUrl = MyApplication.MALL_HOST + "/product/content";//商品详情url
    private String pid;
    private ProgressBar progressBar;// 进度条
    private Timer mTimer;
    private TimerTask mTimerTask;
    private int progressNum;
    private RelativeLayout rl_load_fail;
    public GoodsDetailFragment() {
    }

    /**
     * Message code for the load-timeout case, checked in mHandler.
     */
    private final int TIMEOUT_ERROR = 9527;
    // 超时连接
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIMEOUT_ERROR) {
                progressBar.setVisibility(View.GONE);
                goodsDetailWebView.setVisibility(View.GONE);
                rl_load_fail.setVisibility(View.VISIBLE);
                goodsDetailWebView.pauseTimers();
            }
        }
    };

    @Override
    public View initViews() {
        View goodsDetailView = View.inflate(mActivity, R.layout.fragment_goods_detal, null);
        goodsDetailWebView = (WebView) goodsDetailView.findViewById(R.id.goods_detail_webView);
        progressBar = (ProgressBar) goodsDetailView.findViewById(R.id.dialog_progress);
        rl_load_fail = (RelativeLayout) goodsDetailView.findViewById(R.id.rl_loading_failue);
        return goodsDetailView;

    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();//得到从Activity传递过来的初始参数
        if (bundle != null) {
            pid = bundle.getString("pid");
        }
        // Appends pid as the last path segment, so the "pid" argument must be set before this
        // fragment is shown.
        goodsDetailUrl = MyApplication.MALL_HOST + "/product/content" + "/" + pid;
        WebSettings settings = goodsDetailWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Exposes this fragment to page JavaScript as andriodFun; only methods marked
        // @JavascriptInterface, here showBigPic, can be called.
        goodsDetailWebView.addJavascriptInterface(this, "andriodFun");
        goodsDetailWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        goodsDetailWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {// 返回true,跳转由这里自行处理
                boolean  isHmUrl = UrlUtils.checkIsHmUrl(url, mActivity);//是否是全球汇的链接,如果不是,就在当前WebView中加载
               if(!isHmUrl){
                   view.loadUrl(url);// 这里就是自己加载页面
                    }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The page is revealed only if the progress bar is still showing, which means an
                // error handler has not already hidden it.
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                    goodsDetailWebView.setVisibility(View.VISIBLE);
                }
                // Cancels the timer so no late timeout replaces a page that has loaded.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer.purge();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // Clears the page content before the failure layout is shown.
                view.clearView();//清空当前页面内容
                goodsDetailWebView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                rl_load_fail.setVisibility(View.VISIBLE);
            }
        });
        goodsDetailWebView.loadUrl(goodsDetailUrl);
    }

    @JavascriptInterface
    public void showBigPic(final String jsonObject) {
        // Bridge calls arrive on a WebView background thread, so the work is posted to the UI
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Ignored unless the WebView is currently showing a page on the mall host.
                if (!isMallPage(goodsDetailWebView.getUrl())) {
                    return;
                }
                Gson gson = new Gson();
                // Gson fills the private fields by name, so the page must send JSON of the form
                // {"index":0,"urls":["...","..."]}.
                ShowPicObj showPicObj = gson.fromJson(jsonObject, ShowPicObj.class);
                if (showPicObj.urls != null) {
                    List<PhotoEntity> lists = new ArrayList<PhotoEntity>();
                    for (int i = 0; i < showPicObj.urls.length; i++) {
                        PhotoEntity photoEntity = new PhotoEntity();
                        // Each URL is wrapped as a PhotoEntity marked "YES" for setIsReal and
                        // handed to the host activity's viewer, starting at index.
                        photoEntity.setIsReal("YES");
                        photoEntity.setNetUrl(showPicObj.urls[i]);
                        lists.add(photoEntity);
                    }
                    ((GoodsDetailActivity) mActivity).pictureViewerUtils.showPv(showPicObj.index, lists, goodsDetailWebView);
                }
            }
        });
    }

    /**
     * Matches when the host is equal ignoring case and the ports are equal. Uri.getPort gives -1
     * when no port is written, so a page with an explicit port fails to match a MALL_HOST that has
     * none.
     */
    private boolean isMallPage(String url) {
        if (url == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri mall = Uri.parse(MyApplication.MALL_HOST);
        return mall.getHost() != null && mall.getHost().equalsIgnoreCase(page.getHost())
                && mall.getPort() == page.getPort();
    }

    /**
     * Target type for the JSON sent by showBigPic.
     */
    class ShowPicObj {
        //图片显示下标索引
       private int index;
       private String[] urls;
    }

}
