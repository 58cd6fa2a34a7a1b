/*
 * Loads the exchange web page in a WebView, with the login ticket when signed in, and lets the
 * page call back into the activity. The WebViewClient switches between progress bar, page and
 * failure panel as loading starts, finishes or fails. It also routes link clicks through UrlUtils.
 * A scroll listener calls the page's loadMore() at the bottom. Two JavaScript bridge methods,
 * reached as webJs, close the screen or open a picture viewer.
 */
package com.belviro.android.common.activity;

import android.annotation.SuppressLint;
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
import com.belviro.android.common.tool.UrlTools;
import com.belviro.android.common.tool.VideoWebChromeClient;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.common.util.UrlUtils;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.news.view.ScrollWebView;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends BaseActivity{
	private ScrollWebView webView;
	private ProgressBar progressBar;
	/**
	 * Also passed to UrlUtils.openForeignPage as this page's own address when deciding how to
	 * treat clicked links.
	 */
	private String baseUrl = MyApplication.LOGIN_HOST + "/applyExchang.do?";
	private RelativeLayout rl_load_fail;
	private VideoWebChromeClient xwebchromeclient;
	private FrameLayout video_fullView;
	private PictureViewerUtils pictureViewerUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		
		// initViews must run first, because initListners and initData dereference the views it
		// looks up.
		initViews();
		initListners();
		initData();
	}
	
    public static void startActivity(Activity activity,int subjectId) {
        Intent intent = new Intent(activity, ExchangeActivity.class);
        intent.putExtra("subjectId", subjectId);
        activity.startActivity(intent);
    }
	
	private void initViews(){
		webView = findViewById(R.id.news_detail_webView);
		progressBar = findViewById(R.id.dialog_progress);
		rl_load_fail = findViewById(R.id.rl_loading_failue);
		video_fullView = findViewById(R.id.video_fullView);
	}
	
	private void initListners(){
		rl_load_fail.setOnClickListener(this);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initData(){
	    pictureViewerUtils = new PictureViewerUtils(ExchangeActivity.this);
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Session cookies are cleared before the first load; when logged in, the session is
		// carried by the SSOID parameter added below instead.
		cookieManager.removeSessionCookie();

		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);//适应网站
		settings.setLoadWithOverviewMode(true);//适应网站
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportMultipleWindows(true);
		
		// Exposes this activity's @JavascriptInterface methods to page scripts under the name
		// webJs, e.g. webJs.back() or webJs.showBigPic(json).
		webView.addJavascriptInterface(this, "webJs");
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条风格
		
		xwebchromeclient = new VideoWebChromeClient(this, video_fullView, webView);
		webView.setWebChromeClient(xwebchromeclient);//设置视频全屏
		webView.setWebViewClient(new WebViewClient() {
			/**
			 * 对新url进行判断,程序内部解析
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView loading the URL itself; the second check runs
				// only if the first returns false, and false from both lets the WebView navigate.
				return UrlUtils.checkIsHmUrl(url,ExchangeActivity.this) || UrlUtils.openForeignPage(url, baseUrl, ExchangeActivity.this);
			}
			
			/**
			 * 开始加载网页时
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}
			
			/**
			 * 加载完成时
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				// Skips the switch when the bar is already hidden, so after onReceivedError has
				// hidden the WebView a later finish does not show it again.
				if (progressBar.isShown()) {
					progressBar.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			}
			
			/**
			 * 加载失败时
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.clearView();
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				rl_load_fail.setVisibility(View.VISIBLE);
			}
		});
		
		/**
		 * 监听webview滚动
		 */
		webView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {
			
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				// 距离底部的剩余高度
				float scrollY = webView.getContentHeight() * webView.getScale() - (webView.getHeight() + webView.getScrollY());

				// loadMore() runs only when the remaining height is under one pixel, not merely near
				// the bottom.
				if(scrollY < 1){
					webView.loadUrl("javascript:loadMore()");// 加载更多
				}
			}
		});
		
		//加载网址
		String detailUrl;
		// Logged in: SSOID ticket first, then appType=hmapp; otherwise only appType.
		if(MyApplication.instance.isLogin){
			detailUrl = UrlTools.appendParamer("SSOID", MyApplication.instance.getTicketKey(), baseUrl);
			detailUrl = UrlTools.appendParamer("appType", "hmapp", detailUrl);
		}else{
			detailUrl = UrlTools.appendParamer("appType", "hmapp", baseUrl);
		}
		webView.loadUrl(detailUrl);
	}

	/************************javajs暴露给webview加载的网页*********************************/
	@JavascriptInterface
	public void back(){
		// Bridge methods are called off the UI thread, so finish() is posted to it.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		});
	}
	
	/**
	 * 显示大图
	 */
	class ShowPicObj{
		private int index;
		private String[] urls;
	}
	
	@JavascriptInterface
	public void showBigPic(String jsonObject){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Gson gson = new Gson();
				ShowPicObj showPicObj = gson.fromJson(jsonObject, ShowPicObj.class);
				// Without a urls array nothing is shown.
				if(showPicObj.urls != null){
					List<PhotoEntity> lists = new ArrayList<PhotoEntity>();
					for(int i=0; i<showPicObj.urls.length; i++){
						PhotoEntity photoEntity = new PhotoEntity();
						photoEntity.setIsReal("YES");
						photoEntity.setNetUrl(showPicObj.urls[i]);
						lists.add(photoEntity);
					}

					// index is passed through unchanged as the starting position in the list built
					// above.
					pictureViewerUtils.showPv(showPicObj.index, lists, webView);
				}
			}
		});
	}
}
