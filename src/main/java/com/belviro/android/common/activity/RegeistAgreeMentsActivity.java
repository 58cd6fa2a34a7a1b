/*
 * Shows the service terms page in a WebView under a title bar whose back control closes the
 * screen. Setup runs in order: views, then the click listener, then the web view and its page
 * load.
 */
package com.belviro.android.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;

public class RegeistAgreeMentsActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rl_top;
	private TextView tvTop;
	private LinearLayout ly_back;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regeist_agree_ments);
		initViews();
		initListners();
		initWeb();
	}
	private void initViews() {
		rl_top = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_top);
		tvTop = (TextView)findViewById(R.id.top_tv);
		tvTop.setText("云平台服务条款");
		ly_back = (LinearLayout)findViewById(R.id.ly_back);
		mWebView = (WebView)findViewById(R.id.home_webview);

	}
	private void initListners() {
		ly_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_back:
			finish();
			break;
		}

	}
	private void initWeb() {
		WebSettings settings = mWebView.getSettings();
		// JavaScript and zoom are enabled before the page is loaded, so they apply to the terms
		// page and to every link followed from it.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);//使用当前WebView处理跳转
				return true;//true表示此事件在此处被处理，不需要再广播
			}
		});//点击超链接时继续在当前browser中响应，而不是新开Android的系统browser中响应

		// The terms page is a fixed address, not built from LOGIN_HOST as the endpoints of the
		// other screens are.
		String agreeUrl = "http://sso.platform.example/mobile_agreements.html";
		mWebView.loadUrl(agreeUrl);
	}
}
