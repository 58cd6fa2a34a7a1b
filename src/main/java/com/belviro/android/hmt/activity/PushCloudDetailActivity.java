/*
 * Hosts a WebView page and bridges it to native sharing, deletion, location picking and file
 * uploads. The page is loaded from the "url" extra, and this activity is exposed to its JavaScript
 * as window.webJs. Share data arrives either from the share icon running getPcDetailURL() or from
 * a JS confirm message, and is parsed into mGetJsEntity, which the popup, share and delete steps
 * then read. Pages that call perfectPosition leave the four location strings in fields until the
 * picker returns under 305, when upH5Message sends them. File-chooser callbacks are held until
 * onActivityResult answers them once under PICTURE_SELECT.
 */
package com.belviro.android.hmt.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belviro.android.chci.activity.SelectAddActivity;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.CookieUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.common.util.UrlUtils;
import com.belviro.android.hmt.entity.GetJsEntity;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.oa.entity.MyCloudChageBackEntity;
import com.belviro.android.oa.entity.ScanEntity2;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Share choices come back through process and processMore, and ShareTools.shareURL is handed this
 * activity, so platform results arrive in onComplete, onError and onCancel.
 */
public class PushCloudDetailActivity extends BaseActivity implements ShareOperationInterface,PlatformActionListener{
    private TextView mTitle;
    private RelativeLayout mRlTop;
    private WebView mWebView;
    private LinearLayout lyBack;
    private ImageView imgShare;
    /**
     * Defaults to false, so onPageFinished hides the top bar after every load even when the
     * "istoShow" extra made it visible, unless the page has called pcMoban. The title button's
     * back navigation sets it to false again.
     */
    private boolean isTimeShow;//true表示网页头部显示默认，false表示不显示头部
    /**
     * The single-Uri callback comes from the openFileChooser path and the Uri[] callback from
     * onShowFileChooser; each is held until onActivityResult answers it and sets it to null.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Overwritten by the share icon's script result and by every JS confirm, so popJsDetail and
     * deleteMine always act on the most recently parsed entity.
     */
    private GetJsEntity mGetJsEntity;
    /**
     * Popup returned by ShareTools.share, kept so the platform callbacks can close it.
     */
    private PopupWindow sharePop;
    /**
     * Filled in detailMenu and read back when that menu's share item is tapped.
     */
    private MyCloudChageBackEntity myCloudChageBackEntity;
    /**
     * These four strings come from perfectPosition, with null or empty values stored as "", and
     * upH5Message URL-encodes them into the follow-up page request.
     */
    private String siteName="";
    private String tradelayer="";
    private String tradename="";
    private String linkman="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views, and initView must run before
        // info because info uses mRlTop and mWebView.
        setContentView(R.layout.activity_push_cloud_detail);
        initView();
        info();
    }

    @SuppressLint("JavascriptInterface")
    private void info() {
        // 参数是否显示top
        if (getIntent().getBooleanExtra("istoShow",true)){
            // The default is true when the extra is absent, and a null or empty "title" extra
            // becomes "".
            mRlTop.setVisibility(View.VISIBLE);
            mTitle.setText(TextUtils.isEmpty(getIntent().getStringExtra("title"))?"":getIntent().getStringExtra("title"));
        }else {
           mRlTop.setVisibility(View.GONE);
        }
        // This only starts the load; the client's onPageFinished can still hide the bar again
        // because isTimeShow starts out false.
        initOldWebView();
    }

    @Override
    public void onBackPressed() {
        // The press reaches web history or closes the screen only when JCVideoPlayer.backPress
        // returns false.
        if (!JCVideoPlayer.backPress()) {
            if(mWebView.canGoBack()){
                mWebView.goBack();
            }else{
                finish();
                super.onBackPressed();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clients are detached before destroy so no further page callbacks reach this
        // activity. Cookies are cleared only while the WebView still exists, which means on the
        // first teardown.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
            CookieUtils.clearCookies(this);
        }
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
        mWebView = (WebView) findViewById(R.id.webView);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        // Unlike the system back key, this button skips the video-player check and sets isTimeShow
        // to false, so the previous page's top bar is hidden once it finishes loading.
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回上一级 判断是否显示头部
                if (mWebView.canGoBack()){
                    isTimeShow=false;
                    mWebView.goBack();
                }else {
                    finish();
                }
            }
        });
        imgShare = (ImageView) findViewById(R.id.img_share);
        imgShare.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                //调用我的云图文详情页面js方法，获取参数
                //安卓4.4及更高兼容
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT) {
                    // Below KitKat the script runs but its return value does not reach Java, so
                    // mGetJsEntity is not updated and no popup opens on this path.
                    mWebView.loadUrl("javascript:getPcDetailURL()");
                }else {
                    // The callback receives the script's return value as JSON text. If the script
                    // returns undefined, the text is "null" and Gson gives null, so no popup
                    // opens; malformed JSON makes Gson throw here.
                    mWebView.evaluateJavascript("javascript:getPcDetailURL()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Gson gson = new Gson();
                            mGetJsEntity = gson.fromJson(value, new TypeToken<GetJsEntity>() {
                            }.getType());
                            if (mGetJsEntity != null) {
                                popJsDetail();
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     *js点击的弹框
     */
    private void popJsDetail(){
        // Builds the bottom menu for the entity in mGetJsEntity, with share, owner-only delete and
        // cancel items.
        View popJsView = LayoutInflater.from(PushCloudDetailActivity.this).inflate(R.layout.activity_my_cloud_detail_share,
                null);
        // 我的云分享
        TextView mTvDetailShare = (TextView) popJsView.findViewById(R.id.tv_detail_share);
        // 我的云删除
        TextView mTvDetailDelete = (TextView) popJsView.findViewById(R.id.tv_detail_delete);
        // 我的云取消
        TextView mTvDetailCancle = (TextView) popJsView.findViewById(R.id.tv_detail_cancle);
        // 分割线
        View mDetailLine = popJsView.findViewById(R.id.pop_detail_line);

        final PopupWindow downJsPop = new PopupWindow(popJsView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touches outside the popup and the back key can
        // dismiss it.
        downJsPop.setBackgroundDrawable(new BitmapDrawable());
        downJsPop.setFocusable(true);
        downJsPop.setOutsideTouchable(true);

        //设置背景颜色变暗
        backgroundAlpha(0.6f);
        //监听消失
        downJsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // 判断是否显示删除
        if (MyApplication.instance.isLogin){
            if (TextUtils.equals(MyApplication.instance.hmtUser.getUserid()+"",mGetJsEntity.getUserName())){
                mDetailLine.setVisibility(View.VISIBLE);
                mTvDetailDelete.setVisibility(View.VISIBLE);
            }else {
                mDetailLine.setVisibility(View.GONE);
                mTvDetailDelete.setVisibility(View.GONE);
            }
        }else {
            mDetailLine.setVisibility(View.GONE);
            mTvDetailDelete.setVisibility(View.GONE);
        }
        //分享
        mTvDetailShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the window alpha before the share panel opens.
                downJsPop.dismiss();
                getJsInfo(mGetJsEntity);
            }
        });
        //删除
        mTvDetailDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downJsPop.dismiss();
                deleteMine();
            }
        });
        //取消
        mTvDetailCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downJsPop.dismiss();
            }
        });
        // Anchored to the WebView at the bottom with zero offsets.
        downJsPop.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
    }
    /**
     *js删除方法调用
     */
    private void deleteMine(){
        // Posts the entity's infoId and type to the removeInfo endpoint on the MY_CLOUD host.
        String url = MyApplication.MY_CLOUD + "/phone/removeInfo.vhtm";
        Map<String, String> params = new HashMap<>();
        params.put("infoId", mGetJsEntity.getInfoId());
        params.put("type", mGetJsEntity.getType());
        HttpManager.getInstance().post(url, params, new BaseCallBack<ScanEntity2>() {
            @Override
            public void onFailure(int code, Exception e) {
                ToastTools.show(PushCloudDetailActivity.this, "网络不畅");
            }
            @Override
            public void onSuccess(ScanEntity2 scanEntity) {
                // State 0 means removed: the WebView steps back off the deleted page. Any other
                // state ends silently, with no toast.
                if (scanEntity.getState() == 0) {
                    mWebView.goBack();
                    ToastTools.show(PushCloudDetailActivity.this, "删除成功");
                }
            }
        });
    }
    /**
     *js点击的分享
     */
    private void getJsInfo(GetJsEntity mGetJsEntity){
        // The parameter hides the field of the same name, so the caller chooses which entity is
        // shared. The page's shareUrl becomes the link and picture becomes the image, with an
        // empty summary and fixed "NEWS"/"share" tags.
        String title = mGetJsEntity.getTitle();
        String codePath = mGetJsEntity.getShareUrl();
        String shareImgUrl = mGetJsEntity.getPicture();
        String summray = "";
        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel(title, codePath,
                shareImgUrl, summray, "NEWS", "share");
        // The returned popup is kept so dismissSharePop can close it when a platform reports back.
        sharePop=ShareTools.share(this,mWebView,this,model);
    }
    /**
     * 页面返回上一页
     */
    @JavascriptInterface
    public void back() {
        // Bridge methods are called off the UI thread, so WebView navigation and finish are posted
        // to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView.canGoBack()){
                    mWebView.goBack();
                }else {
                    finish();
                }
            }
        });
    }
    /**
     * 显示页面Top
     */
    @JavascriptInterface
    public void pcMoban() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting isTimeShow stops onPageFinished from hiding the bar on later loads. The
                // title comes from the "pcTitle" extra, not from "title".
                isTimeShow=true;
                mRlTop.setVisibility(View.VISIBLE);
                mTitle.setText(getIntent().getStringExtra("pcTitle"));
            }
        });
    }
    /**
     * 标注位置
     */
    @JavascriptInterface
    public void markPosition(String areaPath, String coordinate, String kqLayer) {
        // Hyphens are stripped from the area path, so "A-B-C" is sent as "ABC". A null areaPath
        // throws here. The result under 304 reloads the page.
        Intent intent=new Intent(this,SelectAddActivity.class);
        intent.putExtra("area", areaPath.replaceAll("-",""));
        intent.putExtra("coord",coordinate);
        intent.putExtra("kqLayer", kqLayer);
        startActivityForResult(intent,304);

    }

    /**
     * 完善位置
     */
    @JavascriptInterface
    public void perfectPosition(String areaPath, String coordinate, String siteName, String tradelayer, String tradename, String linkman, String kqLayer) {
       // 当前位置
        this.siteName= TextUtils.isEmpty(siteName)?"":siteName;
        // Stored for upH5Message, which runs only after the location screen returns under 305 with
        // data.
        this.tradelayer= TextUtils.isEmpty(tradelayer)?"":tradelayer;
        this.tradename= TextUtils.isEmpty(tradename)?"":tradename;
        this.linkman= TextUtils.isEmpty(linkman)?"":linkman;

        // The picker is opened with type 200 and pcda "1".
        Intent mapIntent=new Intent(this,SelectLocationActivity.class);
        mapIntent.putExtra("type",200);
        mapIntent.putExtra("pcda","1");
        startActivityForResult(mapIntent,305);
    }
    /**
     * 页面菜单方法
     * title=分享标题
     * picture=封面图片
     * url=分享链接 () 里面为传回来的值，注册供js h5使用
     *"javascript: window.webJs.detailMenu('title','picture','shareUrl')" 为获取的参数*/
    @JavascriptInterface
    public void detailMenu(String title,String picture,String url,String infoId,String type,String dataType,String isMySite) {
        // All of the menu's UI work is posted to the UI thread. The parameters are captured by the
        // Runnable, so they must stay unassigned.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The menu's share item reads the values back from this object when tapped.
                myCloudChageBackEntity=MyCloudChageBackEntity.getInstance();
                myCloudChageBackEntity.setTitle(title);
                myCloudChageBackEntity.setPicture(picture);
                myCloudChageBackEntity.setUrl(url);
                myCloudChageBackEntity.setInfoId(infoId);
                myCloudChageBackEntity.setType(type);
                myCloudChageBackEntity.setDataType(dataType);
                myCloudChageBackEntity.setIsMySite(isMySite);

                View popJsView = LayoutInflater.from(PushCloudDetailActivity.this).inflate(R.layout.activity_my_cloud_detail_share,
                        null);
                // 我的云分享
                TextView mTvDetailShare = (TextView) popJsView.findViewById(R.id.tv_detail_share);
                // 我的云删除
                TextView mTvDetailDelete = (TextView) popJsView.findViewById(R.id.tv_detail_delete);
                // 我的云取消
                TextView mTvDetailCancle = (TextView) popJsView.findViewById(R.id.tv_detail_cancle);
                // 分割线
                View mDetailLine = popJsView.findViewById(R.id.pop_detail_line);

                final PopupWindow downJsPop = new PopupWindow(popJsView,
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                downJsPop.setBackgroundDrawable(new BitmapDrawable());
                downJsPop.setFocusable(true);
                downJsPop.setOutsideTouchable(true);

                //设置背景颜色变暗
                backgroundAlpha(0.6f);
                //监听消失
                downJsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                // Unlike popJsDetail, this menu never offers delete; only share and cancel are
                // visible.
                mDetailLine.setVisibility(View.GONE);
                mTvDetailDelete.setVisibility(View.GONE);

                //分享
                mTvDetailShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downJsPop.dismiss();

        // The share values are read from the entity at tap time, not from the captured arguments.
        String title = myCloudChageBackEntity.getTitle();
        String codePath = myCloudChageBackEntity.getUrl();
        String shareImgUrl = myCloudChageBackEntity.getPicture();
        String summray = "";
        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel(title, codePath,
                shareImgUrl, summray, "NEWS", "share");
        sharePop=ShareTools.share(PushCloudDetailActivity.this,mWebView,PushCloudDetailActivity.this,model);
                    }
                });

                //取消
                mTvDetailCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downJsPop.dismiss();
                    }
                });
                downJsPop.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
                }
                });
    }

    @Override
    public void process(String platFormName, Object transferObj) {
        // Sharing to this platform needs a login: logged-out users go to LoginActivity and
        // logged-in users go to ShareToChooseActivity, and both carry the model. transferObj must
        // be a ShareUrlModel, or the cast throws.
        if("HMCOUDY".equals(platFormName)){
            //分享至云朋友圈
            if(!MyApplication.instance.isLogin){
                Intent loginIntent = new Intent(PushCloudDetailActivity.this, LoginActivity.class);
                loginIntent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivity(loginIntent);
            }else{
                Intent intent = new Intent(PushCloudDetailActivity.this, ShareToChooseActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivity(intent);
            }
        }else{
            // Other platforms share directly, with this activity passed so the outcome arrives in
            // the three callbacks below.
            ShareTools.ShareUrlModel model =(ShareTools.ShareUrlModel)transferObj;
            ShareTools.shareURL(platFormName, model, this);
        }
    }

    @Override
    public void processMore(String platFormName, Object transferObj) {
        //调用系统分享
        ShareTools.shareSystem(this,transferObj.toString());
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Success, failure and cancel all close the share popup; only success and failure show a
        // toast.
        ToastTools.show(PushCloudDetailActivity.this, "分享成功");
        dismissSharePop();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastTools.show(PushCloudDetailActivity.this, "分享失败");
        dismissSharePop();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        dismissSharePop();
    }

    private void dismissSharePop(){
        // Acts only while the popup is showing, and clearing the reference makes repeat callbacks
        // do nothing.
        if(sharePop != null && sharePop.isShowing()){
            sharePop.dismiss();
            sharePop = null;
        }
    }
    /**
     * 设置窗口背景颜色透明
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha applies to the whole activity window: 0.6 dims it behind a popup, and 1 makes it
        // opaque again.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * 初始化控件
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //启用或禁用和配置html5 APP缓存,开启缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据。
        webSettings.setDomStorageEnabled(true);//开启localstorage
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        //设置自适应屏幕，两者合用
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自适应屏幕
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小

        mWebView.addJavascriptInterface(this, "webJs");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        }else{
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            /**
             * JSAlert对应的是Js中的Alert警告框，Android中是没有的，WebChromeClient需要主动监听并判断处理
             * JSConfirm、JsPrompt类似
             * 注意：如果返回true，那么必须主动使用JsResult来通知处理Js请求，
             * 否则一次性使用的WebView会因为JsResult对象的特有监听变量而销毁最终导致Activity销毁
             */
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Gson gson=new Gson();
                mGetJsEntity = gson.fromJson(message, new TypeToken<GetJsEntity>() {
                }.getType());
                getJsInfo(mGetJsEntity);
                return super.onJsConfirm(view, url, message, result);

            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return UrlUtils.checkIsHmUrl(url, PushCloudDetailActivity.this);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.stopLoading();
                view.clearView();
            }
        });
        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
    }
    /**
     * 初始化控件
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initOldWebView() {
        WebSettings settings = mWebView.getSettings();
        // Pinch zoom is enabled with the on-screen zoom buttons hidden, and LOAD_NO_CACHE makes
        // every load fetch from the network.
        settings.setJavaScriptEnabled(true);
        //支持放大缩小
        settings.setSupportZoom(true);
        // 设置支持缩放  
        settings.setBuiltInZoomControls(true);
        //隐藏缩放控件
        settings.setDisplayZoomControls(false);
        //不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // On Android 4.2 and later, page scripts see only this activity's @JavascriptInterface
        // methods through window.webJs.
        mWebView.addJavascriptInterface(this, "webJs");
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 取消滚动条白边效果
        mWebView.setWebChromeClient(new WebChromeClient() {
            /**
             * JSAlert对应的是Js中的Alert警告框，Android中是没有的，WebChromeClient需要主动监听并判断处理
             * JSConfirm、JsPrompt类似
             * 注意：如果返回true，那么必须主动使用JsResult来通知处理Js请求，
             * 否则一次性使用的WebView会因为JsResult对象的特有监听变量而销毁最终导致Activity销毁
             */
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // The confirm message is parsed as a GetJsEntity to open the share panel, and any
                // parse or share exception is ignored. Returning the default result lets the
                // WebView show its own confirm dialog afterwards.
                try {
                    Gson gson=new Gson();
                    mGetJsEntity = gson.fromJson(message, new TypeToken<GetJsEntity>() {
                    }.getType());
                    getJsInfo(mGetJsEntity);
                }catch (Exception e){
                }
                return super.onJsConfirm(view, url, message, result);
            }


            /**
             * 以下版本适配所有的上传选择方式
             */
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // This is not an override: pre-Lollipop WebViews call this method by name, and its
                // callback is answered in onActivityResult.
                uploadMessage = valueCallback;

                openImageChooserActivity();
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                // Returning true takes charge of the callback, which must then get exactly one
                // onReceiveValue; onActivityResultAboveL supplies it.
                return true;
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When UrlUtils.checkIsHmUrl returns true, the WebView does not load the URL
                // itself.
                return UrlUtils.checkIsHmUrl(url, PushCloudDetailActivity.this);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the top bar after each load unless pcMoban has set isTimeShow.
                if (!isTimeShow){
                    mRlTop.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with certificate errors are never shown; the load is cancelled.
                handler.cancel();
            }
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A failed load is stopped and the view is blanked instead of showing the error
                // page.
                view.stopLoading();
                view.clearView();
            }
        });
        // The URL is loaded only after both clients are set, so the first page already passes
        // through them.
        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
    }


    /**
     * onSelectImage获取图片
     */
    private void openImageChooserActivity() {
        // Permission request code 0 in onRequestPermissionsResult repeats this same call after a
        // grant.
        SelectPicUtils.selectPicLocal(this,0, PICTURE_SELECT);
    }
    /**
     * 以下为获取图片相关代码
     *
     */
    protected static final int PICTURE_SELECT = 303;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.selectPicLocal(this,0, PICTURE_SELECT);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICTURE_SELECT) {
            // If no upload callback is pending, there is nothing to answer.
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            Uri result = null;
            // A cancel or empty result leaves result null, which tells the page that no file was
            // chosen.
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            // The Lollipop callback takes priority. The legacy callback gets its single Uri and is
            // then cleared, so the next chooser starts fresh.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

        if (requestCode == 304) {//标注返回
            // Reloads after markPosition whatever the result code was.
            mWebView.reload();
        }

        if (requestCode == 305) {//完善返回
            // Only a non-null result intent triggers the follow-up request; a plain cancel usually
            // returns none.
            if(data!=null) {
                upH5Message();
            }
        }
    }


    /**
     * 异步H5传递参数
     */
    private void upH5Message() {
        // Each value is percent-encoded, so a siteName of "A&B" is sent as "A%26B" and cannot
        // split the query.
        mWebView.loadUrl(MyApplication.CHCI_MOBILE_ADMIN_HOST + "/perfect/jumpPerfect.vhtm?siteName=" + Uri.encode(siteName) +
                "&tradelayer=" + Uri.encode(tradelayer) + "&tradename=" + Uri.encode(tradename) + "&linkman=" + Uri.encode(linkman));
    }

    /**
     * 安卓版本大于等于5.0的
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param intent 返回数据
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Guards direct calls; onActivityResult already checked both conditions.
        if (requestCode != PICTURE_SELECT || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multi-select fills the array from ClipData; for example, three picked images
                // give three Uris.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also carries a single data Uri, that one replaces the ClipData
                // array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Answered exactly once with the Uris, or with null on cancel, then cleared so a later
        // chooser is not answered with stale results.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }


}
