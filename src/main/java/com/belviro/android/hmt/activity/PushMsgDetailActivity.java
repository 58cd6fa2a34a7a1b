/*
 * Shows a web page given by the intent's "url" extra in a WebView with an optional title bar, and
 * exposes this activity to page script as "webJs". The bridge methods back and detailMenu hop to
 * the UI thread and act only while the page's host matches the host of the starting URL, which
 * info records in mTrustedHost. detailMenu stores the page's share data in a
 * MyCloudChageBackEntity and opens a bottom menu. That menu's share item hands a
 * ShareTools.ShareUrlModel to ShareTools, which calls back into process, processMore and the
 * Platform listener methods. onCreate must run initView before info, because info uses the views
 * that initView finds.
 */
package com.belviro.android.hmt.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.UrlUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.oa.entity.MyCloudChageBackEntity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.HashMap;

public class PushMsgDetailActivity extends BaseActivity implements ShareOperationInterface, PlatformActionListener {

	private LinearLayout lyBack;
	private WebView mWebView;
	/**
	 * Holds the menu returned by ShareTools.share; dismissSharePop closes and clears it when a
	 * share completes, fails or is cancelled.
	 */
	private PopupWindow sharePop;//分享弹出菜单
	private TextView mTitle;
	private RelativeLayout mRlTop;
	//弹出框数据
	private MyCloudChageBackEntity myCloudChageBackEntity;
	//页面脚本接口只对此站点开放
	private String mTrustedHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_msg_detail);
		initView();
		info();
	}

	@SuppressLint("JavascriptInterface")
	private void info() {
		// The "istoShow" extra defaults to true, so the title bar shows unless the caller passes
		// false; a missing or empty "title" extra leaves the title blank.
		if (getIntent().getBooleanExtra("istoShow", true)) {
			mRlTop.setVisibility(View.VISIBLE);
			mTitle.setText(TextUtils.isEmpty(getIntent().getStringExtra("title")) ? "" : getIntent().getStringExtra("title"));
		} else {
			mRlTop.setVisibility(View.GONE);
		}

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		// 设置出现缩放工具 是否显示缩放按钮，默认false
		webSettings.setBuiltInZoomControls(true);
		// 隐藏原生的缩放控件
		webSettings.setDisplayZoomControls(false);
		// The bridge is only registered on API 17 and up, where the page can reach only methods
		// marked @JavascriptInterface; on older devices webJs does not exist in the page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mWebView.addJavascriptInterface(this, "webJs");
		}
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		//使用软件渲染
		mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		mWebView.setWebChromeClient(new WebChromeClient());
		
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the link itself, so any link that
				// UrlUtils.checkIsHmUrl claims is left to that helper, and all others load in
				// place.
				return UrlUtils.checkIsHmUrl(url, PushMsgDetailActivity.this);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On a load error the view's content is cleared instead of leaving the previous
				// page shown.
				view.clearView();
			}

		});
		
		String url = getIntent().getStringExtra("url");
		// The host of the starting URL decides which site may use the bridge; with no "url" extra
		// it stays null, and isTrustedPage then refuses every call.
		mTrustedHost = url == null ? null : Uri.parse(url).getHost();
		mWebView.loadUrl(url);
	}
	
	@Override
	public void onBackPressed() {
		// A back press that the video player reports as handled goes no further; otherwise the
		// page history is walked back before the activity closes.
		if (JCVideoPlayer.backPress()) {
			return;
		}
		if(mWebView.canGoBack()) {
			mWebView.goBack();
		}else{
			finish();
			super.onBackPressed();
		}
	}

	private void initView() {
		mTitle = (TextView) findViewById(android.support.v4.R.id.title);
		mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
		mWebView = (WebView) findViewById(R.id.webView);
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		
		lyBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/*详情界面返回*/
	@JavascriptInterface
	public void back(){
		// Bridge calls arrive on a WebView background thread, so the work is posted to the UI
		// thread, where the WebView and views may be touched.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isTrustedPage()) {
					return;
				}
				if(mWebView.canGoBack()) {
					mWebView.goBack();
				}else{
					finish();
				}
			}
		});
	}

	/**
	 * Hosts are compared case-insensitively, so a page whose host differs from the starting one
	 * only in letter case still passes; a null current URL or a null mTrustedHost returns false.
	 */
	private boolean isTrustedPage() {
		String current = mWebView.getUrl();
		if (current == null || mTrustedHost == null) {
			return false;
		}
		return mTrustedHost.equalsIgnoreCase(Uri.parse(current).getHost());
	}
	//	网页点击右上角菜单
	@JavascriptInterface
	public void detailMenu(final String title, final String picture, final String url, final String infoId, final String type, final String dataType, final String isMySite){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isTrustedPage()) {
					return;
				}
				//弹窗布局
				myCloudChageBackEntity = MyCloudChageBackEntity.getInstance();
				myCloudChageBackEntity.setTitle(title);
				myCloudChageBackEntity.setPicture(picture);
				myCloudChageBackEntity.setUrl(url);
				myCloudChageBackEntity.setInfoId(infoId);
				myCloudChageBackEntity.setType(type);
				myCloudChageBackEntity.setDataType(dataType);
				myCloudChageBackEntity.setIsMySite(isMySite);
				/********点击弹窗***************/
				final View popJsView = LayoutInflater.from(PushMsgDetailActivity.this).inflate(R.layout.activity_my_cloud_detail_share, null);
				/**点击弹窗里面的分享*/
				TextView mTvDetailShare = (TextView) popJsView.findViewById(R.id.tv_detail_share);
				/*点击弹窗里面的删除*/
				TextView mTvDetailDelete = (TextView) popJsView.findViewById(R.id.tv_detail_delete);
				/**点击弹窗里面的取消*/
				TextView mTvDetailCancle = (TextView) popJsView.findViewById(R.id.tv_detail_cancle);
				/**view线*/
				View mDetailLine = popJsView.findViewById(R.id.pop_detail_line);
				/*弹窗*/
				final PopupWindow downJsPop = new PopupWindow(popJsView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
				// The background drawable together with outside-touchable lets a tap outside the
				// menu close it, which also fires the dismiss listener.
				downJsPop.setBackgroundDrawable(new BitmapDrawable());
				downJsPop.setFocusable(true);
				downJsPop.setOutsideTouchable(true);
				/* 设置背景透明度 */
				backgroundAlpha(0.6f);
				/**添加关闭事件 */
				downJsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Restores full window opacity however the menu closes, undoing the 0.6
						// dimming applied before it was shown.
						backgroundAlpha(1f);
					}
				});
				/**隐藏删除按钮*/
				mDetailLine.setVisibility(View.GONE);
				// Only share and cancel remain in this menu, because the delete item and its
				// divider are hidden.
				mTvDetailDelete.setVisibility(View.GONE);
				//分享按钮点击事件
				mTvDetailShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downJsPop.dismiss();
						String sharetitle=myCloudChageBackEntity.getTitle();
						String codePath=myCloudChageBackEntity.getUrl();
						String shareImgUrl=myCloudChageBackEntity.getPicture();
						String summray = "";
						// The summary is empty and the last two model arguments are the fixed
						// strings "NEWS" and "share".
						ShareTools.ShareUrlModel shareModel = new ShareTools.ShareUrlModel(sharetitle,codePath,shareImgUrl, summray,"NEWS","share");
						// The returned menu is kept so the Platform callbacks can close it;
						// ShareTools gets this activity both as the context and as the
						// ShareOperationInterface that receives the chosen platform.
						sharePop = ShareTools.share(PushMsgDetailActivity.this, mWebView,PushMsgDetailActivity.this, shareModel);

					}
				});
				//取消按钮点击事件
				mTvDetailCancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downJsPop.dismiss(); // 关闭窗口
					}
				});
				/*设置位置*/
				downJsPop.showAtLocation(mWebView, Gravity.BOTTOM,0,0);

			}
		});

	}

	@Override
	public void process(String platFormName, Object transferObj) {
		// The "HMCOUDY" target needs a login: a logged-out user goes to LoginActivity and others
		// go to ShareToChooseActivity, each carrying the model. Every other platform name is
		// shared directly through ShareTools.shareURL. transferObj must be a
		// ShareTools.ShareUrlModel, or the cast throws.
		if("HMCOUDY".equals(platFormName)){
			if(!MyApplication.instance.isLogin){
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("transferObj",(ShareTools.ShareUrlModel)transferObj);
				startActivity(intent);
			}else{
				Intent intent =new Intent(this, ShareToChooseActivity.class);
				intent.putExtra("transferObj",(ShareTools.ShareUrlModel)transferObj);
				startActivity(intent);
			}
		}else{
			ShareTools.ShareUrlModel shareModel = (ShareTools.ShareUrlModel)transferObj;
			ShareTools.shareURL(platFormName, shareModel, this);
		}
	}

	@Override
	public void processMore(String platFormName, Object transferObj) {
		// Passes the object's toString() text to the system share.
		ShareTools.shareSystem(this, transferObj.toString());
	}
	
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
		ToastTools.show(this, "分享成功");
		// Success and failure each show a toast and then close the share menu; cancel only closes
		// it.
		dismissSharePop();
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		ToastTools.show(this, "分享失败");
		dismissSharePop();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		dismissSharePop();
	}

	private void dismissSharePop(){
		// Because the field is cleared after dismiss, a later callback finds nothing to close.
		if (sharePop != null && sharePop.isShowing()) {
			sharePop.dismiss();
			sharePop = null;
		}
	}

	/* 设置背景透明度 */
	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole activity window: 0.6 dims it behind the menu and 1
		// restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
}
