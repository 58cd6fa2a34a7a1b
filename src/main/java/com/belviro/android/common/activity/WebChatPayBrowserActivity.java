/*
 * Shows the web page named by a ShareTools.ShareUrlModel passed as the "model" extra, with its
 * title in the top bar, inside a WebView that runs JavaScript and plays fullscreen video through a
 * VideoWebChromeClient. Links with http or https load in the same view, other schemes go to the
 * system, and a load error swaps the page for a retry panel. Page scripts call back through the
 * "andriodFun" bridge to open a picture viewer, switch platform or close the screen. Share choices
 * come back through process and processMore, and the lifecycle methods pause, resume and tear down
 * the WebView.
 */
package com.belviro.android.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class WebChatPayBrowserActivity extends Activity implements View.OnClickListener,
		PlatformActionListener, ShareOperationInterface {

	private RelativeLayout back, rl_load_fail;
	private ImageView publish;
	private WebView webView;
	private ProgressBar progressBar;
	private TextView topTitle;
	/**
	 * Set once in initData from the "model" extra, which must be present because its title and url
	 * are read at once; it is also the base url handed to UrlUtils.openForeignPage.
	 */
	private ShareTools.ShareUrlModel model;

	private FrameLayout video_fullView;// 全屏时视频加载view
	/**
	 * Holds the fullscreen video state that inCustomView and hideCustomView query and close.
	 */
	private VideoWebChromeClient xwebchromeclient;

	private final int TIMEOUT_ERROR = 9527;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated first, and initViews must run before initListners and
		// initData because both use the views it looks up.
		setContentView(R.layout.activity_news_detail);
		// The share SDK is set up before any share call made from process can reach it.
		ShareSDK.initSDK(this);
		initViews();
		initListners();
		initData();
		pictureViewerUtils = new PictureViewerUtils(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				Intent intent = new Intent(this,ReleaseActivity.class);
				startActivity(intent);
			}else if(requestCode == 2){
				Intent intent = new Intent(this, ShareToChooseActivity.class);
				intent.putExtra("transferObj",data.getSerializableExtra("transferObj"));
				startActivity(intent);
			}
		}
	}
	/**
	 * Reuses the news detail layout, hiding its publish button, comment bar, divider and bottom
	 * bar, and turns the top bar white with black text and a black back icon.
	 */
	private void initViews() {
		video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
		back = (RelativeLayout) findViewById(R.id.back);
		publish = (ImageView) findViewById(R.id.publish_news);
		publish.setVisibility(View.GONE);
		LinearLayout ll_comment = (LinearLayout)findViewById(R.id.ll_comment);
		ll_comment.setVisibility(View.GONE);
		View line = findViewById(R.id.line);
		line.setVisibility(View.GONE);
		RelativeLayout rl_top =(RelativeLayout)findViewById(R.id.ll_news_top);
		rl_top.setBackgroundColor(Color.WHITE);

		webView = (WebView) findViewById(R.id.news_detail_webView);
		progressBar = (ProgressBar) findViewById(R.id.dialog_progress);
		rl_load_fail = (RelativeLayout) findViewById(R.id.rl_loading_failue);
		topTitle = (TextView) findViewById(R.id.news_top_tips);
		topTitle.setTextColor(Color.BLACK);
		TextView back_text = (TextView) findViewById(R.id.back_text);
		back_text.setTextColor(Color.BLACK);
		ImageView back_img = (ImageView) findViewById(R.id.back_img);
		back_img.setImageResource(R.mipmap.back_top_black);
		RelativeLayout rl_bottom = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_bottom);
		rl_bottom.setVisibility(View.GONE);
	}

	private void initListners() {
		back.setOnClickListener(this);
		rl_load_fail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.publish_news: //分享
			ShareTools.share(this,webView,this,model);
			break;
		// Retry: hide the failure panel and show the progress bar so onPageFinished will reveal
		// the page again once the reload ends.
		case R.id.rl_loading_failue:
			rl_load_fail.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			webView.reload();
			break;
		default:
			break;
		}

	}

	@SuppressLint("JavascriptInterface")
	@SuppressWarnings("deprecation")
	private void initData() {
		model = (ShareTools.ShareUrlModel)getIntent().getSerializableExtra("model");
		topTitle.setText(model.getTitle());
		// 设置基本属性
		WebSettings webseting = webView.getSettings();
		webseting.setBuiltInZoomControls(false);// 不使用内置缩放控件
		webseting.setUseWideViewPort(true);//将图片调整到适合webview的尺寸
		webseting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webseting.setSaveFormData(true);// 设置自动保存表单数据
		// JavaScript must be on for the "andriodFun" bridge below to be reachable from the page.
		webseting.setJavaScriptEnabled(true);
		webseting.setDomStorageEnabled(true);
		webseting.setSupportMultipleWindows(true);

		// Only the methods marked @JavascriptInterface (showBigPic, goToPlat, toPay) can be called
		// from page scripts.
		webView.addJavascriptInterface(this, "andriodFun");// js接口
		// 设置滚动条样式
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// 支持视频播放
		xwebchromeclient = new VideoWebChromeClient(this,video_fullView,webView);
		webView.setWebChromeClient(xwebchromeclient);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (UrlUtils.openForeignPage(url, model.getUrl(), WebChatPayBrowserActivity.this)) {
					return true;
				}
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// 没有可处理该链接的应用
					}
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
				// Acts only while the progress bar is visible, so after onReceivedError has hidden
				// it the page stays hidden and the failure panel remains.
				if(progressBar.isShown()){
					progressBar.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Hides the page and the progress bar and shows rl_load_fail, whose click handler
				// in onClick reloads.
				view.clearView();
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				rl_load_fail.setVisibility(View.VISIBLE);
			}
		});
		webView.loadUrl(model.getUrl());

	}

	/**
	 * Share outcomes from the SDK are accepted but nothing is done with them.
	 */
	@Override
	public void onComplete(Platform platform, int i,
			HashMap<String, Object> hashMap) {

	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {

	}

	@Override
	public void onCancel(Platform platform, int i) {

	}

	/**
	 * Filled by Gson from the page's JSON by field name: parallel titles and urls arrays and the
	 * index of the picture to open first.
	 */
	class ShowPicObj {
		private String[] titles;
		private String[] urls;
		private int index;
	}
	private PictureViewerUtils pictureViewerUtils;
	@JavascriptInterface
	public void showBigPic(String jsonObject) {
		final String json = jsonObject;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Gson gson = new Gson();
				ShowPicObj showPicObj= gson.fromJson(json, ShowPicObj.class);
				if (showPicObj.urls != null) {
					List<PhotoEntity> lists = new ArrayList<PhotoEntity>();
					for (int i = 0; i < showPicObj.urls.length; i++) {
						PhotoEntity photoEntity = new PhotoEntity();
						photoEntity.setIsReal("YES");
						photoEntity.setNetUrl(showPicObj.urls[i]);
						if (showPicObj.titles != null && showPicObj.titles.length > i) {
							photoEntity.setTitle(showPicObj.titles[i]);
						}
						lists.add(photoEntity);
					}
					pictureViewerUtils.showPv(showPicObj.index, lists, webView);
				}
			}
		});
	}
	@JavascriptInterface
	public void goToPlat(String platform) {
		final String name = platform;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatFormChange.changePlatForm(WebChatPayBrowserActivity.this,name);
			}
		});
	}
	@JavascriptInterface
	public void toPay() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void process(String platFormName, Object transferObj) {
		if("HMCOUDY".equals(platFormName)){
			if (!MyApplication.instance.isLogin) {
				Intent intent = new Intent(this,LoginActivity.class);
				intent.putExtra("transferObj",(ShareTools.ShareUrlModel)transferObj);
				startActivityForResult(intent,2);
			}else {
				Intent intent = new Intent(this, ShareToChooseActivity.class);
				intent.putExtra("transferObj",(ShareTools.ShareUrlModel)transferObj);
				startActivity(intent);
			}
		}else{
			ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel)transferObj;
			ShareTools.shareURL(platFormName,model,this);
		}

	}

	@Override
	public void processMore(String platFormName,Object transferObj) {
		ShareTools.shareSystem(this, transferObj.toString());
	}
	public boolean inCustomView() {
		return (xwebchromeclient.getxCustomView() != null);
	}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
		// Leaving fullscreen video always returns the screen to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		webView.resumeTimers();
		// A landscape request is kept across resume, and any other orientation is reset to
		// portrait.
		if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		// pauseTimers affects every WebView in the process; onResume undoes it with resumeTimers.
		webView.pauseTimers();
	}

	/**
	 * 销毁Webview
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Fullscreen video views are removed and both clients detached before destroy, so no
		// callback reaches this finished activity; webView is nulled afterwards.
		video_fullView.removeAllViews();
		webView.stopLoading();
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.destroy();
		webView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (inCustomView()) {
				hideCustomView();
				return true;
			}
			else {
				finish();
			}
		}
		return false;

	}

}
