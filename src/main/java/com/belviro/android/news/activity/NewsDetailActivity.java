/*
 * Shows one news item in a WebView and lets the user comment on it, reply to other comments, share
 * it and open content the page links to. start() packs the item's fields into an Intent, and
 * onCreate reads them back, finds the views, wires the listeners and lets initData choose and load
 * the page URL. The page drives the activity through the @JavascriptInterface methods, and onClick
 * sends typed comments back to the page as javascript: URLs. currentCommentId and
 * currentStateComment are shared by publishComment, the delete-key listener and onClick: -1 means
 * a new top-level comment, and any other id means a reply. The lifecycle methods pause and resume
 * the WebView's timers and tear the WebView down on destroy.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import com.belviro.android.chci.terminal.Constants;
import com.belviro.android.chci.terminal.CreateDialogHelper;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.tool.UrlTools;
import com.belviro.android.common.util.EmojiFilters;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.common.util.SaveApplicationUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.common.util.UrlUtils;
import com.belviro.android.common.view.ImageHintEdittext;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.activity.ShowLocationActivity;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.InfoItemObj1;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 资讯详情页面
 */
public class NewsDetailActivity extends AppCompatActivity implements View.OnClickListener, PlatformActionListener, ShareOperationInterface {
    /**
     * Platform names handed to PlatFormChange and ShareTools. PLAT_CLOUDY_SPEAKING is used when
     * request code 3 returns, and PLAT_NEWS tags the share model built in onClick.
     */
    public static final String PLAT_CLOUDY_SPEAKING = "CLOUDY_SPEAKING";
    public static final String PLAT_MALL = "MALL";
    public static final String PLAT_TRADE = "TRADE";
    public static final String PLAT_SHOPPING = "SHOPPING";
    public static final String PLAT_CHCI = "CHCI";
    public static final String PLAT_NEWS = "NEWS";
    /**
     * Request code whose RESULT_OK reply makes onActivityResult reload the page, appending the SSO
     * ticket if one now exists.
     */
    public static final int LOGIN = 4;
    /**
     * Set in onCreate and cleared in onDestroy, so it points at the live instance only between
     * those two calls.
     */
    public static NewsDetailActivity newsDetailActivity;
    /**
     * Message code that makes mHandler swap the page for the load-failure layout.
     */
    private final int TIMEOUT_ERROR = 9527;
    private RelativeLayout back;
    private ImageView publish;
    private RelativeLayout ll_comment;
    private WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout rl_load_fail;
    private String infoId;
    private String type;
    private String cmtId;
    private String tableName;
    private String newsTitle;
    private String imgUrl;
    private String summary;
    private TextView comment_count;
    private String areaName;
    /**
     * Built in initData only when terminalUrl is null, then reused for sharing and for the reload
     * after login.
     */
    private String detailUrl;
    private int progressNum;
    private PictureViewerUtils pictureViewerUtils;
    /**
     * When non-null, this URL is loaded instead of detailUrl, keeps the comment bar hidden after
     * the page finishes and is the shared link. Its extra key is spelled "termianl_url" everywhere
     * and must stay spelled that way in start(), getDataFromIntent and the saved state.
     */
    private String terminalUrl;
    private PopupWindow popupWindow;
    private FrameLayout video_fullView;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * handleMessage runs on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIMEOUT_ERROR) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                rl_load_fail.setVisibility(View.VISIBLE);
                ll_comment.setVisibility(View.GONE);
                // pauseTimers affects every WebView in the process, not just this one; onResume
                // calls resumeTimers to undo it.
                webView.pauseTimers();
            }
            if (msg.what == 1) {
                Toast.makeText(NewsDetailActivity.this, "您尚未安装微信客户端", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * infoId is appended directly after "infoId=", and initData then adds the type parameter
     * through UrlTools.
     */
    private String baseUrl = MyApplication.INFO_DETAIL + "/phone/loadInfo.vhtm?infoId=";

    // 启动资讯详情页面
    public static void start(Activity activity, int type, InfoItemObj1 infoItemObj1) {
        if (infoItemObj1 != null) {
            Intent intent = new Intent(activity, NewsDetailActivity.class);
            intent.putExtra("infoId", infoItemObj1.getInfoId() + "");
            intent.putExtra("imgUrl", infoItemObj1.getImageLink());
            intent.putExtra("newsTitle", infoItemObj1.getTitle());
            if (type == 0) {
                intent.putExtra("type", infoItemObj1.getTabtype());
            } else {
                intent.putExtra("type", type + "");
            }
            if (type == 7) {
                intent.putExtra("termianl_url", infoItemObj1.getYzdUrl());
            }
            intent.putExtra("summary", infoItemObj1.getSummary());
            intent.putExtra("areaName", infoItemObj1.getAreaName());
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsDetailActivity = this;
        setContentView(R.layout.activity_news_detail);
        getDataFromIntent();
        ShareSDK.initSDK(this);
        initViews();
        initListners();
        initData();
        clearWebViewCache();
        pictureViewerUtils = new PictureViewerUtils(this);
    }

    /**
     * 清除webView的cookie。
     */
    public void clearWebViewCache() {
        CookieSyncManager.createInstance(this);//触发cookie操作。
        CookieManager.getInstance().removeAllCookie();//清除cookie
    }

    /**
     * Reads back exactly the keys onSaveInstanceState writes; cmtId and detailUrl are not among
     * them.
     */
    private void getDataFromBundle(Bundle savedInstanceState) {
        infoId = savedInstanceState.getString("infoId");
        tableName = savedInstanceState.getString("tableName");
        type = savedInstanceState.getString("type");
        newsTitle = savedInstanceState.getString("newsTitle");
        imgUrl = savedInstanceState.getString("imgUrl");
        summary = savedInstanceState.getString("summary");
        areaName = savedInstanceState.getString("areaName");
        terminalUrl = savedInstanceState.getString("termianl_url");
        SaveApplicationUtils.getBundle(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                Intent intent = new Intent(this, ReleaseActivity.class);
                startActivity(intent);
            } else if (requestCode == 2) {
                Intent intent = new Intent(this, ShareToChooseActivity.class);
                // Assumes the returning activity put "transferObj" into data; a null data Intent
                // would throw here.
                intent.putExtra("transferObj", data.getSerializableExtra("transferObj"));
                startActivity(intent);
            } else if (requestCode == 3) {
                PlatFormChange.changePlatForm(this, PLAT_CLOUDY_SPEAKING);
            } else if (requestCode == LOGIN) {
                // The reload mirrors initData: the terminal URL as is, or detailUrl with SSOID
                // added when a ticket is present. cmtId is not re-added here.
                if (terminalUrl != null) {
                    webView.loadUrl(UrlTools.appendParamer(terminalUrl));
                } else {
                    if (MyApplication.instance.getTicketKey() != null) {
                        String newUrl = UrlTools.appendParamer("SSOID", MyApplication.instance.getTicketKey(), detailUrl);
                        webView.loadUrl(UrlTools.appendParamer(newUrl));
                    } else {
                        webView.loadUrl(UrlTools.appendParamer(detailUrl));
                    }
                }
            }
        }
    }

    /**
     * Must run before addListnerToEt, which uses edit_comment, rl_comment and publish_comment
     * assigned here. ll_comment is looked up with an id from the photopicker library's R class.
     */
    private void initViews() {
        video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
        back = (RelativeLayout) findViewById(R.id.back);
        publish = (ImageView) findViewById(R.id.publish_news);
        webView = (WebView) findViewById(R.id.news_detail_webView);
        progressBar = (ProgressBar) findViewById(R.id.dialog_progress);
        rl_load_fail = (RelativeLayout) findViewById(R.id.rl_loading_failue);
        TextView topTips = (TextView) findViewById(R.id.news_top_tips);
        topTips.setText("闻道资讯");
        ll_comment = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_bottom);
        edit_comment = (ImageHintEdittext) findViewById(R.id.edit_comment);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        publish_comment = (Button) findViewById(R.id.publish_comment);
        comment_count = (TextView) findViewById(R.id.comment_count);
        addListnerToEt();
    }

    /**
     * Input is limited by the emoji filter and capped at 120 characters. Focus swaps the
     * comment-entry row for the send button, and losing focus swaps them back and hides the
     * keyboard.
     */
    private void addListnerToEt() {
        InputFilter[] emojiFilters = {EmojiFilters.getFilters(this), new InputFilter.LengthFilter(120)};
        edit_comment.setFilters(emojiFilters);
        edit_comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edit_comment.setHint("");
                return false;
            }
        });
        edit_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rl_comment.setVisibility(View.GONE);
                    publish_comment.setVisibility(View.VISIBLE);
                } else {
                    rl_comment.setVisibility(View.VISIBLE);
                    publish_comment.setVisibility(View.GONE);
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_comment.getWindowToken(), 0);
                }
            }
        });

        edit_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box greys the send button and makes it unclickable; any text re-enables
                // it.
                if (TextUtils.isEmpty(s)) {
                    publish_comment.setTextColor(getResources().getColor(R.color.send_comment));
                    publish_comment.setClickable(false);
                } else {
                    publish_comment.setTextColor(getResources().getColor(R.color.bg_black));
                    publish_comment.setClickable(true);
                }
            }
        });
        edit_comment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // In reply mode, a delete press on a box that ends right at the first colon
                // removes the whole "reply to" prefix and leaves reply mode. For "回复  ab:" the
                // colon is at index 6 of 7 characters, so it clears; for "回复  ab:hi" it is not
                // last, so the normal delete runs. Returning true consumes the key so the default
                // delete does not run as well.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && currentCommentId != -1) {
                    String comment = edit_comment.getText().toString();
                    int a = comment.indexOf(":");
                    if (a == comment.length() - 1) {
                        edit_comment.setText("");
                        currentCommentId = -1;
                        return true;
                    }
                }
                return false;
            }
        });
    }


    /**
     * All five clickable views are routed to onClick, which switches on the view id.
     */
    private void initListners() {
        back.setOnClickListener(this);
        publish.setOnClickListener(this);
        rl_load_fail.setOnClickListener(this);
        rl_comment.setOnClickListener(this);
        publish_comment.setOnClickListener(this);
    }

    // 转义后放入JS单引号字符串
    private static String escapeJs(String text) {
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.publish_comment:
                TreasureExploreUtils.INSTANCE.explore(1114);
                // A logged-out user is sent to LoginActivity without a result code, so the typed
                // comment is not sent and stays in the box.
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    break;
                }
                String comment = edit_comment.getText().toString();
                if (TextUtils.isEmpty(comment)) {
                    ToastTools.show(this, "评论内容不能为空");
                    break;
                }
                // A top-level comment must have at least 5 characters and must not consist of one
                // repeated word, as judged by StringUtils.isSameWord. It is then passed to the
                // page's addDetailComment together with the ticket.
                if (currentCommentId == -1) {
                    if (comment.length() < 5) {
                        ToastTools.show(this, "评论内容不能少于五个字");
                        break;
                    }
                    if (StringUtils.isSameWord(comment)) {
                        ToastTools.show(this, "回复内容不允许相同字");
                        break;
                    }
                    webView.loadUrl("javascript:addDetailComment('" + escapeJs(comment) + "','" + MyApplication.instance.getTicketKey() + "')");
                } else {
                    // In a reply, only the text after the first colon counts. For "回复  ab:hello"
                    // the colon is at 6, substring(7, 12) is "hello" and its 5 characters pass.
                    // With no colon, a is -1 and the whole text is checked.
                    int a = comment.indexOf(":");
                    if (a == comment.length() - 1) {
                        ToastTools.show(this, "回复内容不能为空");
                        break;
                    }
                    int b = comment.length() - 1;
                    String tempComment = comment.substring(a + 1, b + 1);
                    if (tempComment != null) {
                        if ((tempComment.length() < 5)) {
                            ToastTools.show(this, "回复内容不能少于五个字");
                            break;
                        }
                    }
                    if (StringUtils.isSameWord(tempComment)) {
                        ToastTools.show(this, "回复内容不允许相同字");
                        break;
                    }
                    // isReplyComment, as reported by the page in publishComment, selects which
                    // page function receives the reply. Both get tableName, the escaped text, the
                    // target id, infoId and the ticket, and reply mode is reset to -1 afterwards.
                    if (currentStateComment) {
                        webView.loadUrl("javascript:answerComment('" + tableName + "','" + escapeJs(tempComment) + "','" + currentCommentId + "'," + "'" + infoId + "','" + MyApplication.instance.getTicketKey() + "')");
                        currentCommentId = -1;
                    } else {
                        webView.loadUrl("javascript:answerCommentHuifuTohuifu('" + tableName + "','" + escapeJs(tempComment) + "','" + currentCommentId + "'," + "'" + infoId + "','" + MyApplication.instance.getTicketKey() + "')");
                        currentCommentId = -1;
                    }
                }
                // Clearing focus fires the focus listener, which restores the entry row and hides
                // the keyboard; emptying the text fires afterTextChanged, which disables the send
                // button.
                edit_comment.clearFocus();
                edit_comment.setText("");
                break;
            case R.id.publish_news:
                //分享
                String shareImgUrl = getImgUrl(imgUrl);
                String shareUrl = detailUrl;
                if (terminalUrl != null) {
                    shareUrl = terminalUrl;
                }
                ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel(newsTitle, shareUrl, shareImgUrl, summary, PLAT_NEWS, "share");
                ShareTools.share(this, webView, this, model);
                break;
            case R.id.rl_comment:
                jumpToCommentDetail();

                break;
            // Retry shows the progress bar before reloading, because onPageFinished reveals the
            // WebView only while the progress bar is shown.
            case R.id.rl_loading_failue:
                rl_load_fail.setVisibility(View.GONE);
                ll_comment.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                webView.reload();
                break;
        }
    }

    //跳转到评论页面
    public void jumpToCommentDetail() {
        Intent intent = new Intent(this, NewsCommentActivity.class);
        intent.putExtra("infoId", infoId);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * 获取分享imgUrl
     */
    private String getImgUrl(String initImgUrl) {
        String newImgUrl;
        if (initImgUrl != null) {
            if ("".equals(initImgUrl.trim())) {
                newImgUrl = "http://static.example/images/logo.gif";
            } else {
                if (initImgUrl.startsWith("http://") || initImgUrl.startsWith("https://")) {
                    String aCase = initImgUrl.toLowerCase();
                    if (aCase.endsWith(".png") || aCase.endsWith(".jpg") || aCase.endsWith(".jpeg") || aCase.endsWith(".gif") || aCase.endsWith(".bmp")) {
                        newImgUrl = initImgUrl;
                    } else {
                        newImgUrl = "http://static.example/images/logo.gif";
                    }
                } else {
                    newImgUrl = MyApplication.INFO_IMG + initImgUrl;
                }
            }
        } else {
            newImgUrl = "http://static.example/images/logo.gif";
        }
        return newImgUrl;
    }

    private void initData() {
        // 统计
        TreasureExploreUtils.INSTANCE.explore(1111);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new JSBridgeWebChromeClient());
        // Returning true stops the WebView from loading the URL itself after UrlUtils.checkIsHmUrl
        // has handled it; false lets it load normally.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isHmUrl = UrlUtils.checkIsHmUrl(url, NewsDetailActivity.this);
                if (isHmUrl) {
                    return isHmUrl;
                }
                return isHmUrl;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                ll_comment.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    if (terminalUrl == null) {
                        ll_comment.setVisibility(View.VISIBLE);
                    } else {
                        ll_comment.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                //Don't call the super implementation. Handle it your way
                view.clearView();
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                rl_load_fail.setVisibility(View.VISIBLE);
                ll_comment.setVisibility(View.GONE);
            }
        });
        // With a terminal URL, cmtId is appended as is. Otherwise type 6 uses
        // Constants.local_life_detail, and every other type uses baseUrl plus infoId with a type
        // parameter. type must be a numeric string here, because Integer.parseInt throws on null
        // or other text.
        if (terminalUrl != null) {
            if (cmtId != null) {
                String url = terminalUrl + "&cmtId=" + cmtId;
                webView.loadUrl(UrlTools.appendParamer(url));
            } else {
                webView.loadUrl(UrlTools.appendParamer(terminalUrl));
            }
        } else {
            if (Integer.parseInt(type) == 6) {
                detailUrl = Constants.local_life_detail + infoId + "&type=" + type;
            } else {
                detailUrl = UrlTools.appendParamer("type", type, baseUrl + infoId);
            }
            String url;
            if (cmtId != null) {
                url = detailUrl + "&cmtId=" + cmtId;
            } else {
                url = detailUrl;
            }
            // The SSOID parameter is added only when a ticket exists. Every path passes through
            // the one-argument UrlTools.appendParamer last.
            if (MyApplication.instance.getTicketKey() != null) {
                String newUrl = UrlTools.appendParamer("SSOID", MyApplication.instance.getTicketKey(), url);
                webView.loadUrl(UrlTools.appendParamer(newUrl));
            } else {
                webView.loadUrl(UrlTools.appendParamer(url));
            }
        }
        JSBridge.register("bridge", BridgeImpl.class);
        flag = true;
        // loadUrl returns before the page starts, so this shows the bar only until the later
        // onPageStarted callback hides it again.
        ll_comment.setVisibility(View.VISIBLE);
    }

    /**
     * tableName is derived after type is read, because changeTypeToTableName reads the type field.
     * cmtId comes from the "commitId" extra, which start() never sets.
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        infoId = intent.getStringExtra("infoId");
        type = intent.getStringExtra("type");
        cmtId = intent.getStringExtra("commitId");
        tableName = changeTypeToTableName();
        newsTitle = intent.getStringExtra("newsTitle");
        imgUrl = intent.getStringExtra("imgUrl");
        summary = intent.getStringExtra("summary");
        areaName = intent.getStringExtra("areaName");
        terminalUrl = intent.getStringExtra("termianl_url");
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        System.out.println("ss");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        String expName = throwable.getClass().getSimpleName();
        Toast.makeText(this, expName, Toast.LENGTH_LONG).show();
        if ("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName) || "WechatFavoriteNotSupportedException".equals(expName)) {
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
    }

    @JavascriptInterface
    public void showBigPic(final String jsonObject) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                ShowPicObj showPicObj = gson.fromJson(jsonObject, ShowPicObj.class);
                if (showPicObj.urls != null) {
                    List<PhotoEntity> lists = new ArrayList<>();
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
    public void goToPlat(final String platform) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatFormChange.changePlatForm(NewsDetailActivity.this, platform, 3);
            }
        });
    }


    @Override
    public void process(String platFormName, Object transferObj) {
        if ("HMCOUDY".equals(platFormName)) {
            if (!MyApplication.instance.isLogin) {
                Intent intent1 = new Intent(this, LoginActivity.class);
                intent1.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivityForResult(intent1, 2);
            } else {
                Intent intent = new Intent(this, ShareToChooseActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivity(intent);
            }
        } else {
            ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) transferObj;
            ShareTools.shareURL(platFormName, model, this);
        }
    }

    @Override
    public void processMore(String platFormName, Object transferObj) {
        ShareTools.shareSystem(this, transferObj.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        //恢复pauseTimers状态
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//这行代码用于屏幕方向切换
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();   //小心这个！！！暂停整个 WebView 所有布局、解析、JS。
        JCVideoPlayer.releaseAllVideos();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;
        newsDetailActivity = null;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //退出效果
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }


    @JavascriptInterface
    public void publishComment(final long cid, final boolean isReplyComment, final String replyName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                currentStateComment = isReplyComment;
                currentCommentId = cid;
                edit_comment.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                if (cid != -1) {
                    edit_comment.setText("回复  " + replyName + ":");
                    String s = edit_comment.getText().toString();
                    edit_comment.setSelection(s.length());
                }
            }
        });

    }

    /**
     * Maps types "1" to "6" onto table names passed to the page's reply functions. Any other
     * value, e.g. "7" or null, yields "".
     */
    private String changeTypeToTableName() {
        String name = "";
        if ("1".equals(type)) {
            name = "jqxw";
        }
        if ("2".equals(type)) {
            name = "lxlt";
        }
        if ("3".equals(type)) {
            name = "jtxy";
        }
        if ("4".equals(type)) {
            name = "mlmh";
        }
        if ("5".equals(type)) {
            name = "hmjj";
        }
        if ("6".equals(type)) {
            name = "bdsh";
        }
        return name;
    }

    private Button publish_comment;
    private ImageHintEdittext edit_comment;
    private RelativeLayout rl_comment;
    /**
     * Set from publishComment's isReplyComment and read only when currentCommentId is not -1.
     */
    private boolean currentStateComment = false;
    /**
     * -1 means the next send is a top-level comment; any other value is the id of the comment
     * being replied to.
     */
    private long currentCommentId = -1;

    @JavascriptInterface
    public void praiseComment(final int isPraise) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isPraise == 0) {
                    ToastTools.show(NewsDetailActivity.this, "你已经赞过了");
                }
            }
        });
    }

    private boolean flag;

    /**
     * Caps the displayed count at three digits: 999 shows "999", 1000 shows "999+". The text is
     * set on the UI thread.
     */
    public void getCommentCount(final int count) {
        flag = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (count <= 999) {
                    comment_count.setText(count + "");
                } else {
                    comment_count.setText("999+");
                }
            }
        });

    }

    @JavascriptInterface
    public void jumpToComment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jumpToCommentDetail();
            }
        });
    }

    @JavascriptInterface
    public void videoFullScreen(final String videoUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastTools.show(NewsDetailActivity.this,"全屏了");
                JCVideoPlayerStandard.startFullscreen(NewsDetailActivity.this, JCVideoPlayerStandard.class, videoUrl, "");
            }
        });
    }

    @JavascriptInterface
    public void huDie(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        });

    }

    /**
     * Kept in a field so both button listeners, created before the dialog exists, can dismiss it.
     */
    Dialog mDailog = null;

    @JavascriptInterface
    public void call(final String phoneNum) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDailog = CreateDialogHelper.createDailog(NewsDetailActivity.this, getResources().getDimensionPixelOffset(R.dimen.dimen270), -1, -1, phoneNum, false, false, Gravity.CENTER, 18, false, me.lxz.photopicker.R.string.cancel, com.example.com.belviro.R.string.call, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDailog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =
                                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        mDailog.dismiss();
                    }
                });
                mDailog.show();
            }
        });

    }

    @JavascriptInterface
    public void locate(String connectAddress, String coordinate) {
        Intent intent = new Intent(this,ShowLocationActivity.class);
        String[] split = coordinate.split(",");
        intent.putExtra("lat",Double.parseDouble(split[1]));
        intent.putExtra("lon",Double.parseDouble(split[0]));
        intent.putExtra("title",connectAddress);
        startActivity(intent);

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putString("infoId", infoId);
        outState.putString("tableName", tableName);
        outState.putString("type", type);
        outState.putString("newsTitle", newsTitle);
        outState.putString("imgUrl", imgUrl);
        outState.putString("summary", summary);
        outState.putString("areaName", areaName);
        outState.putString("termianl_url", terminalUrl);
        SaveApplicationUtils.saveBundle(outState);
    }

    /**
     * Gson fills these private fields by name, so they must stay named "urls" and "index" to match
     * the page's JSON; a missing index stays 0.
     */
    class ShowPicObj {
        private String[] urls;
        private int index;
    }


}
