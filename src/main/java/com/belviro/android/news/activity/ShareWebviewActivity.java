/*
 * Shows a web page inside a WebView built in code and added to a container: either the URL from
 * the intent or, when the intent carries a nonzero pushId, a notice detail page built from that
 * id. Links that contain the attachment path are caught instead of loaded. The file is opened from
 * external storage if it is already there; otherwise it is downloaded under a progress dialog that
 * the user can cancel, and a storage permission grant resumes the pending download through
 * downUrl. The share button builds an invitation link model and shows a share popup, and the
 * platform callbacks report the outcome and dismiss that popup.
 */
package com.belviro.android.news.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.RequestPermissionUtils;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.tool.FileTypeTools;
import com.belviro.android.hmt.util.DownloadUtil;
import com.belviro.android.hmt.view.PushDownDialog;
import com.belviro.android.mall.utils.ToastTools;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 分享链接时候进入的web页面
 */
public class ShareWebviewActivity extends BaseActivity implements ShareOperationInterface, PlatformActionListener {
    @BindView(R.id.news_top_tips)
    TextView newsTopTips;
    @BindView(R.id.ll_rule_share)
    LinearLayout llRuleShare;
    @BindView(R.id.back)
    RelativeLayout back;
    @BindView(R.id.publish_news)
    ImageView publishNews;
    /**
     * Page address from the "url" intent extra; it is loaded only when pushId is 0.
     */
    private String url;
    private WebView webView;

    private PopupWindow sharePop;
    /**
     * 0 means plain URL mode; any other value selects the notice detail page, fixes the title and
     * hides the share button.
     */
    private int pushId;

    /**
     * Download directory relative to external storage, assigned on every downLoadOrOpenFile call
     * and handed to DownloadUtil.
     */
    private String filePath;
    /**
     * Kept so that onRequestPermissionsResult can resume the same attachment after a storage
     * permission grant.
     */
    private String downUrl;//待下载文件路径
    /**
     * Handle of the current download, used by the dialog's cancel button and by the failure
     * callback to tell a user cancel from a real failure.
     */
    private Call call;
    private PushDownDialog pushDownDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_webview);
        ButterKnife.bind(this);
        url = getIntent().getStringExtra("url");
        // With no "pushId" extra this defaults to 0, so the activity loads the plain url.
        pushId = getIntent().getIntExtra("pushId", 0);
        // The WebView is created here but only attached to llRuleShare at the end of initView,
        // after its settings and clients are in place.
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        pushDownDialog = new PushDownDialog(this);
        // Sends the dialog's cancel image to this activity's onClick, which cancels the download.
        pushDownDialog.image_cancel.setOnClickListener(this);
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_cancel:
                // Cancels the running download; if the download then reports failure, the
                // isCanceled check in onDownloadFailed suppresses the error toast.
                call.cancel();
                pushDownDialog.dismiss();
                break;

            default:
                break;
        }
    }

    private void initView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//开启缓存支持
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSavePassword(true);
        //关闭缩放支持
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        //适应屏幕设置
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // From KitKat on, images load automatically; on older versions this setting leaves them
        // unloaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        //默认点击跳转不使用系统浏览器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error aborts the load instead of proceeding with the certificate.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the page is stopped and cleared, so no half-loaded content
                // remains shown.
                view.stopLoading();
                view.clearView();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true only for attachment links, so the WebView does not navigate to
                // them; every other link returns false and loads in this same WebView.
                boolean handled = false;
                //判断点击链接是否包含附件路径，是的话进行拦截处理
                if (url.contains("messagePush/appendix/")) {
                    handled = true;
                    downUrl = url;
                    // Request code 200 is the value onRequestPermissionsResult matches to resume
                    // with downUrl when permission is not granted yet.
                    boolean permission = RequestPermissionUtils.hasPermission(ShareWebviewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 200);
                    if (permission) downLoadOrOpenFile(downUrl);
                }
                return handled;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // In notice mode the page title is ignored and a fixed heading is shown instead.
                if (pushId == 0) {
                    newsTopTips.setText(title);
                } else {
                    newsTopTips.setText("通知详情");
                }

            }
        });
        if (pushId == 0) {
            webView.loadUrl(url);
        } else {
            publishNews.setVisibility(View.GONE);
            // For example, pushId 42 loads MyApplication.GLOUD +
            // "/messagePush/detailForApp?id=42".
            webView.loadUrl(MyApplication.GLOUD + "/messagePush/detailForApp?id=" + pushId);
        }
        llRuleShare.addView(webView);
    }

    @OnClick({R.id.back, R.id.publish_news})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The on-screen back button walks back through the WebView history first and
                // closes the activity only when no history is left, the same as onKeyDown.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.publish_news:
                toShare();
                break;
        }
    }

    private void toShare() {
        // The shared link carries the logged-in user's id as parameter n. The summary, image and
        // text are fixed, and the page content is not used.
        String codePath = MyApplication.LOGIN_HOST + "/commercial/invitTotalView.do?n=" + MyApplication.instance.hmtUser.getUserid();
        String shareImgUrl = MyApplication.LOGIN_HOST + "/img/share_chip.png";
        String summray = "金卡入云平台";
        String content = "入祥云 人高远\n集折扣、卡券、积分、兑奖、赠品、公益于一体的惠民工程 ";
        ShareTools.ShareUrlModel ShareUrlModel = new ShareTools.ShareUrlModel(summray, codePath, shareImgUrl, content, "NEWS", "share");
        // The popup is anchored to the back view and kept in sharePop so that the result callbacks
        // can dismiss it.
        sharePop = ShareTools.share(this, back, this, ShareUrlModel);
    }


    /**
     * Does nothing unless a popup exists and is showing; the reference is cleared after
     * dismissing.
     */
    private void dismissSharePop() {
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
            sharePop = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Child views are removed and the WebView is destroyed before it is detached from the
            // container.
            webView.removeAllViews();
            webView.destroy();
            llRuleShare.removeAllViews();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; other keys return false without reaching the superclass.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
        return handled;
    }

    /**
     * 选择指定分享对象
     */
    @Override
    public void process(String who, Object transferObj) {
        // For this target, a logged-out user goes to LoginActivity with the share model and
        // request code 2; a logged-in user goes straight to ShareToChooseActivity. Any other
        // target is passed to ShareTools.shareURL.
        if ("HMCOUDY".equals(who)) {
            if (!MyApplication.instance.isLogin) {
                Intent intent = new Intent(ShareWebviewActivity.this, LoginActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivityForResult(intent, 2);
            } else {
                Intent intent = new Intent(ShareWebviewActivity.this, ShareToChooseActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivity(intent);
            }

        } else {
            ShareTools.ShareUrlModel ShareUrlModel = (ShareTools.ShareUrlModel) transferObj;
            ShareTools.shareURL(who, ShareUrlModel, this);
        }
    }

    @Override
    public void processMore(String mark, Object transferObj) {
        // The system share receives only the string form of transferObj.
        ShareTools.shareSystem(this, transferObj.toString());
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Success and error both show a toast and then close the share popup; cancel, below,
        // closes it silently.
        ToastTools.show(ShareWebviewActivity.this, "分享成功");
        dismissSharePop();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastTools.show(ShareWebviewActivity.this, "分享失败");
        dismissSharePop();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        dismissSharePop();
    }

    //判断文件是否存在
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }

    //文件存在直接打开，不存在则进行下载
    private void downLoadOrOpenFile(final String url) {
        filePath = "/hongmeng/pushfile";
        // For example, ".../messagePush/appendix/a.pdf" gives "/a.pdf" from its last slash, so the
        // local path is the external storage root + "/hongmeng/pushfile/a.pdf". Callers always
        // pass a URL containing a slash, so lastIndexOf is never -1 here.
        final String filepath = Environment.getExternalStorageDirectory() + filePath + url.substring(url.lastIndexOf("/"));
        if (fileIsExists(filepath)) {//文件存在直接调取手机上的工具进行打开
            FileTypeTools.openFile(ShareWebviewActivity.this, new File(filepath));
        } else {
            pushDownDialog.show();
            // The returned Call is stored before any callback can read it through call.isCanceled.
            call = DownloadUtil.get().download(url, filePath, false, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(final String filePath) {
                    // The dialog is dismissed and the file opened on the UI thread, using the path
                    // reported by the downloader.
                    ShareWebviewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pushDownDialog.dismiss();
                            FileTypeTools.openFile(ShareWebviewActivity.this, new File(filePath));
                        }
                    });
                }

                @Override
                public void onDownloading(final int progress) {
                    // Progress values go straight to the dialog's circular bar.
                    pushDownDialog.circleProgressBar.setProgress(progress);
                }

                @Override
                public void onDownloadFailed() {
                    ShareWebviewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Deleting the file at the expected path keeps a partial download from
                            // being found by fileIsExists and opened on the next click.
                            File file = new File(filepath);
                            file.delete();
                            pushDownDialog.dismiss();
                            if (!call.isCanceled()) {
                                ToastTools.show("文件打开失败");
                            }
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array or a denied first permission stops here with a toast; only the
        // first result is checked.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            ToastTools.show("权限开启失败！");
            return;
        }
        switch (requestCode) {
            case 200:
                // Resumes the attachment that was blocked waiting for permission.
                downLoadOrOpenFile(downUrl);
                break;
        }
    }
}
