/*
 * Shows a news item's comments in a WebView and lets the user write a comment or a reply in a
 * native edit box. initData builds the page URL from the intent extras infoId, type and an
 * optional commitId, adds the login ticket when there is one, and loads it. publishComment is
 * exposed to JavaScript and puts the box into reply mode by setting currentCommentId and
 * currentStateComment. The publish click checks the text and hands it back to the page through one
 * of three JavaScript functions, then resets the reply state. Scrolling to the bottom asks the
 * page for more comments, and tapping the comment bar returns to NewsDetailActivity.
 */
package com.belviro.android.news.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.VideoWebChromeClient;
import com.belviro.android.common.util.EmojiFilters;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.view.ImageHintEdittext;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.view.ScrollWebView;

public class NewsCommentActivity extends BaseActivity implements View.OnClickListener {

	private ScrollWebView webView;
	private ProgressBar progressBar;
	private String type;
	private String detailUrl;
	private String infoId;
	private VideoWebChromeClient xwebchromeclient;
	private FrameLayout video_fullView;
	private RelativeLayout rl_load_fail;
	private String commitId;
	private String infoPic;
	private String infoTit;
	private String tableName;
	private ImageHintEdittext edit_comment;
	private Button publish_comment;
	private RelativeLayout rl_comment;
	/**
	 * initData appends infoId, "&type=", the SSOID pair and, when present, "&cmtId=" to this
	 * prefix.
	 */
	private String baseUrl = MyApplication.INFO_DETAIL + "/phone/toMoreComment.vhtm?infoId=";
	/**
	 * Set by publishComment; when a reply is sent, true calls answerComment and false calls
	 * answerCommentHuifuTohuifu.
	 */
	private boolean currentStateComment;
	/**
	 * -1 means a plain comment on the news item. Any other value is the id of the comment being
	 * replied to; it goes back to -1 after a reply is sent or when the reply prefix is deleted.
	 */
	private long currentCommentId = -1;
	private String currentCommenttITLE;	
	private RelativeLayout back;//返回键、
	private ImageView publish;//右上角的发布按钮
	/**
	 * onCreate sets it, and onDestroy clears it only while it still points to that instance, so a
	 * newer instance's reference survives an older one's teardown.
	 */
	public static NewsCommentActivity newsCommentActivity;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_comment);
		newsCommentActivity = this;
		// initListners and initData use the views looked up here, so initViews has to run first.
		initViews();
		initListners();
		initData();
	}

	private void initViews() {
		video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
		back = (RelativeLayout) findViewById(R.id.back);
		publish = (ImageView) findViewById(R.id.publish_news);
		publish.setVisibility(View.GONE);// 当前页面没有发布按钮
		webView = (ScrollWebView) findViewById(R.id.news_detail_webView);
		progressBar = (ProgressBar) findViewById(R.id.dialog_progress);
		rl_load_fail = (RelativeLayout)  findViewById(R.id.rl_loading_failue);
		((TextView)findViewById(R.id.news_top_tips)).setText("评论");
		edit_comment = (ImageHintEdittext) findViewById(R.id.edit_comment);
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		publish_comment = (Button) findViewById(R.id.publish_comment);
		addListnerToEt();
		
	}
	private void addListnerToEt() {
		// The 120-character cap also counts the "回复  name:" prefix that publishComment inserts, so
		// a reply leaves less room for its own text.
		InputFilter[] emojiFilters = {EmojiFilters.getFilters(this), new InputFilter.LengthFilter(120)};
		edit_comment.setFilters(emojiFilters);
		
		edit_comment.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the normal touch handling still place the cursor and take
				// focus.
				edit_comment.setHint("");
				return false;
			}
		});
		edit_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// While the box is focused the comment bar is swapped for the publish button.
				// Losing focus swaps them back and hides the keyboard.
				if(hasFocus){
					rl_comment.setVisibility(View.GONE);
					publish_comment.setVisibility(View.VISIBLE);
				}else{
					rl_comment.setVisibility(View.VISIBLE);
					publish_comment.setVisibility(View.GONE);
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				    inputmanger.hideSoftInputFromWindow(edit_comment.getWindowToken(), 0); 
				}
			}
		});
		
		edit_comment.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text greys the publish button and makes it unclickable; any text
				// re-enables it.
				if(TextUtils.isEmpty(s)){
					publish_comment.setTextColor(getResources().getColor(R.color.send_comment));
					publish_comment.setClickable(false);
				}else{
					publish_comment.setTextColor(getResources().getColor(R.color.bg_black));
					publish_comment.setClickable(true);
				}
			}
		});
		edit_comment.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// In reply mode, if the text ends at its first colon, one delete clears the whole
				// prefix and leaves reply mode, and true consumes the key. For example, "回复  A:"
				// is 6 characters with the colon at index 5, which is length-1.
				if(keyCode == KeyEvent.KEYCODE_DEL&&event.getAction()==KeyEvent.ACTION_DOWN){
					if(currentCommentId!=-1){//给别人评论
						String comment = edit_comment.getText().toString();
						int colonIndex = comment.indexOf(":");
						if(colonIndex == comment.length()-1){
							edit_comment.setText("");
							currentCommentId = -1;
							return true;
						}
					}
				}
				return false;
			}
			
		});

	}
	
	/**
	 * Uses the decor view's window token and does nothing while the window has no decor view yet.
	 */
	public void KeyBoardCancle() { 
		View view = getWindow().peekDecorView(); 
		if (view != null) { 
			InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0); 
		} 
	} 
	
	private void initListners() {
		back.setOnClickListener(this);
		publish.setOnClickListener(this);
		rl_load_fail.setOnClickListener(this);
		rl_comment.setOnClickListener(this);
		publish_comment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.publish_comment:
			// When not logged in, this opens the login screen and keeps the typed text in the box.
			if(!MyApplication.instance.isLogin){
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			String comment = edit_comment.getText().toString();
			if(TextUtils.isEmpty(comment)){
				ToastTools.show(this, "评论内容不能为空");
				return;
			}
			// A plain comment needs at least 5 characters and must not pass
			// StringUtils.isSameWord. It is then sent to the page's addDetailComment together with
			// the ticket key.
			if(currentCommentId == -1){//新闻评论
				if(comment.length()<5){
		            ToastTools.show(this, "评论内容不能少于五个字");
		            return;
		        }
				if (StringUtils.isSameWord(comment)) {
					ToastTools.show(this, "回复内容不允许相同字");
					return;
				}
				webView.loadUrl("javascript:addDetailComment('" + escapeJs(comment) + "','"+MyApplication.instance.getTicketKey()+"')");
			}else{//回复别人的评论
				// The reply body is whatever follows the first colon. For example, "回复  A:hello"
				// gives colon index 5 and the body "hello", which is 5 characters and passes. With
				// no colon, indexOf gives -1 and substring(0, length) takes the whole text.
				int colonIndex = comment.indexOf(":");//第一次出现的位置
				if(colonIndex == comment.length()-1){
					ToastTools.show(this, "回复内容不能为空");
		            return;
		        }
				int lastIndex = comment.length()-1;
				String tempComment = comment.substring(colonIndex+1, lastIndex+1);
				if(tempComment!=null&&(tempComment.length()<5)){
		            ToastTools.show(this, "回复内容不能少于五个字");
		            return;
		        }
				if (StringUtils.isSameWord(tempComment)) {
					ToastTools.show(this, "回复内容不允许相同字");
					return;
				}
				// Both calls pass tableName, the escaped body, the replied comment id, infoId and
				// the ticket key; either way the reply state then drops back to -1.
				if (currentStateComment) {			
					webView.loadUrl("javascript:answerComment('" + tableName
							+ "','" + escapeJs(tempComment) + "','" + currentCommentId + "','"
							+ infoId + "','"+MyApplication.instance.getTicketKey()+"')");
					currentCommentId = -1;
				} else {
					webView.loadUrl("javascript:answerCommentHuifuTohuifu('" + tableName
							+ "','" + escapeJs(tempComment) + "','" + currentCommentId + "','"
							+ infoId + "','"+MyApplication.instance.getTicketKey()+"')");
					currentCommentId = -1;
				}
			}
			// Clearing focus runs the focus listener, which restores the comment bar and hides the
			// keyboard. Emptying the text then greys out the button through afterTextChanged.
			edit_comment.clearFocus();
			edit_comment.setText("");
			break;
		case R.id.rl_comment://回到新闻详情页
			Intent intent = new Intent(this, NewsDetailActivity.class);
			// With these flags, an existing NewsDetailActivity in the task has the activities
			// above it cleared and receives this intent instead of a new instance being created.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// String concatenation turns a null type or infoId into the text "null".
			intent.putExtra("type", ""+type);
			intent.putExtra("infoId",""+infoId);
			intent.putExtra("imgUrl", infoPic);
			intent.putExtra("newsTitle", infoTit);
			startActivity(intent);
			finish();
			break;
		case R.id.rl_loading_failue:
			// onPageFinished reveals the WebView only while the progress bar is shown, so the
			// progress bar is made visible before reloading.
			rl_load_fail.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			webView.reload();
			break;
		default:
			break;
		}
	}

	/**
	 * 转义后可安全放入js单引号字符串中
	 */
	private String escapeJs(String text) {
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * The result is true only when the URL's host equals the INFO_DETAIL host, ignoring case. A
	 * null URL or a missing host on either side gives false.
	 */
	private boolean isInfoDetailHost(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String baseHost = Uri.parse(MyApplication.INFO_DETAIL).getHost();
		return host != null && baseHost != null && host.equalsIgnoreCase(baseHost);
	}

	private void initData() {
		//若已登录，网络请求的URL上需要传递ticket
		String ssoidStr = "";
		// Without a login or a ticket key, ssoidStr stays empty and the page URL ends in a bare
		// "&".
		if (MyApplication.instance.isLogin && MyApplication.instance.getTicketKey() != null) {
			ssoidStr = "SSOID=" + MyApplication.instance.getTicketKey();
		}
		Intent intent = getIntent();
		infoId = intent.getStringExtra("infoId");
		type = intent.getStringExtra("type");
		commitId = intent.getStringExtra("commitId");
		infoPic = intent.getStringExtra("imgUrl");
		infoTit = intent.getStringExtra("newsTitle");
		tableName = changeTypeToTableName();

		WebSettings settings = webView.getSettings();

		settings.setUseWideViewPort(true);//获取真实分辨率
		
		settings.setSupportMultipleWindows(true);
		
		xwebchromeclient = new VideoWebChromeClient(this, video_fullView, webView);
		webView.setWebChromeClient(xwebchromeclient);
		
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new JSBridgeWebChromeClient());
		
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links on the detail host load in this WebView, and other links go to an external
				// ACTION_VIEW activity. If no activity handles the link, it is dropped after the
				// stack trace is printed. Returning true stops the WebView from loading the
				// original navigation itself.
				if (isInfoDetailHost(url)) {
					view.loadUrl(url);
				} else {
					try {
						NewsCommentActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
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
				// After onReceivedError has hidden the progress bar, a later finish leaves the
				// WebView hidden and the retry layout showing.
				if(progressBar.isShown()){
					progressBar.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.clearView();
				webView.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				rl_load_fail.setVisibility(View.VISIBLE);
			}
		});
		webView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				// This fires only when the visible bottom comes within one pixel of the scaled
				// content height. For example, content 2000 × scale 1.5 = 3000, and height 800 + scrollY
				// 2200 = 3000, so the page is asked for more comments.
				if (webView.getContentHeight() * webView.getScale() - (webView.getHeight() + webView.getScrollY()) < 1) {
					webView.loadUrl("javascript:morePhoneComment()");
				}
			}
		});
		// For example, infoId "12" and type "3" without a login give baseUrl + "12&type=3&", and a
		// commitId of "9" adds "&cmtId=9".
		detailUrl = baseUrl + infoId + "&type=" + type+  "&" + ssoidStr;
		if (commitId!=null) {
			detailUrl +="&cmtId="+commitId;
		}
		webView.loadUrl(detailUrl);
		
		JSBridge.register("bridge", BridgeImpl.class);
	}

	/**
	 * 跳转评论
	 */
	@JavascriptInterface
	public void publishComment(final long cid,final boolean isReplyComment,final String replyName){
		// WebView calls JavaScript interface methods off the UI thread, so the view work is posted
		// to it. A cid of -1 only focuses the box, while other ids prefill the "回复  name:" prefix
		// that the delete-key and publish logic look for.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				currentStateComment = isReplyComment;
				currentCommentId = cid;
				edit_comment.requestFocus();
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				if (cid!=-1) {
					edit_comment.setText("回复  "+replyName+":");
					String s = edit_comment.getText().toString();
					// Putting the cursor after the colon makes typing continue the reply body and
					// makes a delete hit the prefix check.
					edit_comment.setSelection(s.length());
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		if (newsCommentActivity == this) {
			newsCommentActivity = null;
		}
		if (webView != null) {
			// The WebView is destroyed before super.onDestroy so it does not outlive the activity.
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Maps type "1" to "6" to the table name sent with replies; any other type, including null,
	 * gives "".
	 */
	private String changeTypeToTableName() {
		String table = "";
		if ("1".equals(type))
			table = "jqxw";
		if ("2".equals(type))
			table = "lxlt";
		if ("3".equals(type))
			table = "jtxy";
		if ("4".equals(type))
			table = "mlmh";
		if ("5".equals(type))
			table = "hmjj";
		if ("6".equals(type))
			table = "bdsh";
		
		return table;
	}

	/**
	 * 是否已经点赞
	 * @param isPraise
	 */
	@JavascriptInterface
    public void praiseComment(final int isPraise){
        // Only 0 shows the "already liked" toast; other values do nothing.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if(isPraise == 0){
                    ToastTools.show(NewsCommentActivity.this, "你已经赞过了");
                }
            }
        });
        
    }

}
