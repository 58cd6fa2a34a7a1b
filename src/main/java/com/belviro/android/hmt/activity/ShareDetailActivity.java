/*
 * Shows a shared chat item's web page in a WebView and lets the user share it again. onCreate
 * reads a PrivateChatShare or GroupChatShare extra before initViews, because the view setup takes
 * the top title from it; initData then configures the WebView and loads the item's title URL. The
 * publish button builds a ShareUrlModel and hands it to ShareTools together with this activity,
 * and process, processMore and the PlatformActionListener methods handle the platform side. Page
 * JavaScript reaches showBigPic and goToPlat through the bridge, and results of started activities
 * come back to onActivityResult by request code.
 */
package com.belviro.android.hmt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.tool.ShareDialog;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.tool.UrlTools;
import com.belviro.android.common.tool.VideoWebChromeClient;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.common.util.UrlUtils;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.news.activity.ReleaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("JavascriptInterface")
public class ShareDetailActivity extends Activity implements OnClickListener,PlatformActionListener ,ShareOperationInterface{
	private RelativeLayout back;
	private WebView webView;
	private RelativeLayout rl_load_fail;
	private ImageView publish;
	/**
	 * Either extra may be absent, and each is checked on its own; when both are present the group
	 * values are applied after the private ones, so the group title and URL win.
	 */
	private PrivateChatShare privateChatShare;
	private GroupChatShare groupChatShare;
	private ShareDialog shareDialog;
	private PictureViewerUtils pictureViewerUtils;
	private PopupWindow popupWindow;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Checked in mHandler; a message with this value switches the screen to the load-failure
	 * layout and pauses WebView timers.
	 */
	private final int TIMEOUT_ERROR = 9527;//超时标志ID
	private ProgressBar progressBar;
	private FrameLayout video_fullView;
	private VideoWebChromeClient xwebchromeclient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		ShareSDK.initSDK(this);//注册
		Intent intent = getIntent();
		privateChatShare = (PrivateChatShare) intent.getSerializableExtra("privateChatShare");
		groupChatShare = (GroupChatShare) intent.getSerializableExtra("groupChatShare");
		initViews();
		initListners();
		initData();
		pictureViewerUtils = new PictureViewerUtils(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if (requestCode == 1) {
				final Intent intent = new Intent(this, ReleaseActivity.class);
				startActivity(intent);
			} else if (requestCode == 2) {
				final Intent intent = new Intent(this, ShareToChooseActivity.class);
				intent.putExtra("transferObj", data.getSerializableExtra("transferObj"));
				startActivity(intent);
			} else if(requestCode==3){
				PlatFormChange.changePlatForm(this, "CLOUDY_SPEAKING");
			}
		}

	}

	private void initViews() {
		video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
		back = (RelativeLayout) findViewById(R.id.back);
		publish = (ImageView) findViewById(R.id.publish_news);
		webView = (WebView) findViewById(R.id.news_detail_webView);
		progressBar = (ProgressBar) findViewById(R.id.dialog_progress);
		rl_load_fail = (RelativeLayout) findViewById(R.id.rl_loading_failue);
		TextView topTitle = (TextView) findViewById(R.id.news_top_tips);
		if(privateChatShare!=null){
			topTitle.setText(privateChatShare.getTitle());
		}
		if(groupChatShare!=null){
			topTitle.setText(groupChatShare.getTitle());
		}
		// The bottom bar comes from the photopicker library's resource ids, not this app's R, and
		// is hidden on this screen.
		RelativeLayout rl_bottom = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_bottom);
		rl_bottom.setVisibility(View.GONE);
	}
	
	private void initListners(){
		back.setOnClickListener(this);
		publish.setOnClickListener(this);
		rl_load_fail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				ShareDetailActivity.this.finish();
				break;
			case R.id.publish_news:
				// The share image URL is normalised by getImgUrl so an item without a picture
				// still shares a default icon.
				String shareImgUrl=null;
				if(privateChatShare!=null){			
					shareImgUrl=getImgUrl(privateChatShare.getImageurl());
					ShareTools.ShareUrlModel shareUrlModel=new ShareTools.ShareUrlModel(privateChatShare.getTitle(), privateChatShare.getTitleurl(), shareImgUrl, privateChatShare.getText(), "NEWS", "share");
					ShareTools.shareNoSelf(ShareDetailActivity.this, webView, ShareDetailActivity.this, shareUrlModel);
				}
				if(groupChatShare!=null){
					shareImgUrl=getImgUrl(groupChatShare.getImageurl());
					ShareTools.ShareUrlModel shareUrlModel=new ShareTools.ShareUrlModel(groupChatShare.getTitle(), groupChatShare.getTitleurl(), shareImgUrl, groupChatShare.getText(), "NEWS", "share");
					ShareTools.shareNoSelf(ShareDetailActivity.this, webView, ShareDetailActivity.this, shareUrlModel);
				}
				break;
			case R.id.rl_loading_failue:
                // Retry path: the failure layout is hidden and the progress bar shown, so that
                // onPageFinished, which checks progressBar.isShown(), makes the WebView visible
                // again after the reload.
                rl_load_fail.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                webView.reload();
				break;
			default:
				break;
		}
	}

	private String getImgUrl(String initImgUrl) {
		String newImgUrl = null;
		if (initImgUrl != null) {
			if ("".equals(initImgUrl.trim())) {
				//默认分享图标
				newImgUrl = "http://img.example/images/default_logo.gif";
			}else{
				if (initImgUrl.startsWith("http://")||initImgUrl.startsWith("https://")) {
					newImgUrl = initImgUrl;
				}else{
					newImgUrl = MyApplication.INFO_IMG+initImgUrl;
				}
			}
			
		} else {
			//默认分享图标
			newImgUrl = "http://img.example/images/default_logo.gif";
		}
		return newImgUrl;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		WebSettings webSet = webView.getSettings();
		webSet.setBuiltInZoomControls(false);
		webSet.setUseWideViewPort(true);
		webSet.setLoadWithOverviewMode(true);
		webSet.setSaveFormData(true);
		webSet.setJavaScriptEnabled(true);
		webSet.setDomStorageEnabled(true);
		webSet.setSupportMultipleWindows(true);
		// Exposes this activity's @JavascriptInterface methods, showBigPic and goToPlat, to page
		// scripts under that exact name, so pages must call it as spelled.
		webView.addJavascriptInterface(this, "andriodFun");
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// The chrome client is kept in a field because inCustomView and hideCustomView query it
		// for the fullscreen video view placed in video_fullView.
		xwebchromeclient = new VideoWebChromeClient(this, video_fullView, webView);
		webView.setWebChromeClient(xwebchromeclient);

		// 设置webviewclient
		webView.setWebViewClient(new WebViewClient() {
			// Always returns true, so the WebView never follows a link by itself. URLs accepted by
			// UrlUtils.checkIsHmUrl get no further handling here. Links on the same host as the
			// item's title URL load in this WebView, and any others are sent to an external
			// ACTION_VIEW handler, where a missing handler only prints a stack trace.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isHmUrl = UrlUtils.checkIsHmUrl(url, ShareDetailActivity.this);
				if (!isHmUrl) {// 未处理的同站url在当前webview中打开，其他链接交由浏览器打开
					if (isStartHost(url)) {
						view.loadUrl(url);
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressBar.isShown()) {
					progressBar.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error replaces the page with the tappable failure layout, which
				// onClick's retry branch reverses.
				view.clearView();
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				rl_load_fail.setVisibility(View.VISIBLE);
			}
		});

		// 加载页面
		if(privateChatShare!=null){
			webView.loadUrl(UrlTools.appendParamer(privateChatShare.getTitleurl()));
		}
		if(groupChatShare!=null){
			webView.loadUrl(UrlTools.appendParamer(groupChatShare.getTitleurl()));
		}
	}

	private boolean isStartHost(String url) {
		String start = groupChatShare != null ? groupChatShare.getTitleurl()
				: (privateChatShare != null ? privateChatShare.getTitleurl() : null);
		if (start == null || url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(start).getHost());
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		
	}

	/**
	 * 处理分享失败
	 *
	 */
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		throwable.printStackTrace();
		final String expName = throwable.getClass().getSimpleName();
		Toast.makeText(ShareDetailActivity.this, expName, Toast.LENGTH_LONG).show();
		// Only these three exception class names trigger the not-installed toast through mHandler
		// (what = 1), in addition to the toast of the raw class name above.
		if ("WechatClientNotExistException".equals(expName)|| "WechatTimelineNotSupportedException".equals(expName)
				|| "WechatFavoriteNotSupportedException".equals(expName)) {
			final Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		
	}
	
	//供页面JS调用，显示大图
	@JavascriptInterface
	public void showBigPic(final String jsonObject) {
		// Bridge methods are invoked off the UI thread, so view work is posted with runOnUiThread.
		this.runOnUiThread(new Runnable() {
            public void run() {
            	Gson gson=new Gson();
            	// Gson fills ShowPicObj by field name, so the page must send JSON like
            	// {"urls":["u1","u2"],"index":1}, which opens a viewer of two network photos
            	// starting at the second. Without urls nothing is shown.
            	ShowPicObj showPicObj=gson.fromJson(jsonObject, ShowPicObj.class);
            	if(showPicObj.urls!=null){
            		List<PhotoEntity> lists=new ArrayList<PhotoEntity>();
            		for (int i = 0; i < showPicObj.urls.length; i++) {
						PhotoEntity photoEntity=new PhotoEntity();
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
	public void goToPlat(final String platform) {
		this.runOnUiThread(new Runnable() {
            public void run() {
            	// Request code 3 routes the result back to onActivityResult, which then switches
            	// to the "CLOUDY_SPEAKING" platform.
            	PlatFormChange.changePlatForm(ShareDetailActivity.this, platform,3);
            }
        });
	}
	
	/**
	 * Target shape for the showBigPic JSON; the field names must match the page's keys.
	 */
	class ShowPicObj{
		private String[] urls;
		private int index;
	}
	
	@Override
	public void process(String platFormName, Object transferObj) {
		// The in-app platform requires login; without it LoginActivity runs with request code 2
		// and the share resumes in onActivityResult. Every other platform name goes straight to
		// ShareTools.shareURL.
		if ("HMCOUDY".equals(platFormName)) {

			if(!MyApplication.instance.isLogin){
				final Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("transferObj", ((ShareTools.ShareUrlModel)transferObj));
				startActivityForResult(intent, 2);
			}else{
				final Intent intent = new Intent(this, ShareToChooseActivity.class);
				intent.putExtra("transferObj", ((ShareTools.ShareUrlModel)transferObj));
				startActivity(intent);
			}

		}else {
			ShareTools.ShareUrlModel shareUrlModel = (ShareTools.ShareUrlModel)transferObj;
			ShareTools.shareURL(platFormName, shareUrlModel,this);
		}
	}

	@Override
	public void processMore(String platFormName, Object transferObj) {
		// Passes the object's string form to the system share path, so transferObj's toString must
		// produce the text to share.
		ShareTools.shareSystem(this, transferObj.toString());
	}

	/**
	 * Handles both the timeout flag and what = 1 from onError; the two checks are independent.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TIMEOUT_ERROR) {
				progressBar.setVisibility(View.GONE);
				webView.setVisibility(View.GONE);
				rl_load_fail.setVisibility(View.VISIBLE);
				webView.pauseTimers();
			}
			if (msg.what == 1) {
				Toast.makeText(ShareDetailActivity.this, "您尚未安装微信客户端", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * True while the chrome client holds a fullscreen custom view, as during fullscreen video.
	 */
	public boolean inCustomView() {
		return (xwebchromeclient.getxCustomView() != null);
	}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
		// Leaving fullscreen also restores portrait orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes what onPause and the timeout handler pause; pauseTimers is process-wide for
		// WebViews, so this resume is needed after returning to the screen.
		webView.onResume();
		webView.resumeTimers();

		// Portrait is forced unless landscape is currently requested, so an active landscape
		// request survives a resume.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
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

		// Fullscreen views are removed and both clients detached before destroy, so no WebView
		// callback reaches the activity afterwards; webView is null from here on.
		video_fullView.removeAllViews();
		webView.stopLoading();
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.destroy();
		webView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first exits fullscreen video and consumes the key; otherwise the activity finishes.
		// The method returns false for every other key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
				return true;
			}else{
				finish();
			}
		}
		return false;
	}
}
