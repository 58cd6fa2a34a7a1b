/*
 * Hosts a web page in a WebView and bridges it to native features. initData clears session
 * cookies, reads the page address from the launching intent's "url" extra, enables JavaScript, DOM
 * storage and caching, exposes the activity to page scripts as "webJs", and loads the processed
 * address. A file-upload request from the page arrives through openFileChooserCallBack or
 * showFileChooserCallBack, which store the WebView callback and show a gallery-or-camera dialog.
 * onActivityResult then answers the stored callback with the chosen file, or with null. The
 * @JavascriptInterface methods let the page open an image viewer, close the screen, dial, share
 * and switch platform, and each one posts its work to the UI thread.
 */
package com.belviro.android.chci.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.tool.UrlTools;
import com.belviro.android.common.util.ImageUtil;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.common.util.ReWebChomeClient;
import com.belviro.android.common.util.UrlUtils;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.mall.utils.ToastTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChciSearchActivity extends BaseActivity implements PlatformActionListener, ReWebChomeClient.OpenFileChooserCallBack {
    private WebView mWebView;
    /**
     * This default is overwritten in initData by the intent's "url" extra, and getStringExtra
     * returns null when that extra is absent.
     */
    private String url = "http://cn.portal.example";
    /**
     * Holds the intent last started by showOptions; onActivityResult passes it with the result
     * data to ImageUtil.retrievePath to find the picked or captured file.
     */
    private Intent mSourceIntent;
    /**
     * Pending upload callbacks from the WebView, in single-Uri and Uri-array form; each is set to
     * null once answered, so it never receives a second value.
     */
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadMsg5Plus;
    private PictureViewerUtils pictureViewerUtils;

    private static final String APP_CACAHE_DIRNAME = "chci_cache";
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    private static final int REQUEST_CODE_IMAGE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chci_search);
        initData();
    }

    private void initData() {
        pictureViewerUtils = new PictureViewerUtils(this);

        // Cookie setup runs before loadUrl so the first request already uses it;
        // removeSessionCookie drops session cookies left over from earlier pages.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();


        // ShareSDK is initialised here, before the page can call sharePicTo.
        ShareSDK.initSDK(ChciSearchActivity.this);

        url=getIntent().getStringExtra("url");
        mWebView = (WebView) findViewById(R.id.home_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);

        initWebViewCache();


        // ReWebChomeClient receives this activity as its callback, which is how file chooser
        // requests from the page reach openFileChooserCallBack and showFileChooserCallBack.
        mWebView.setWebChromeClient(new ReWebChomeClient(this, this));

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the address itself; the decision
                // rests entirely on UrlUtils.checkIsHmUrl.
                return UrlUtils.checkIsHmUrl(url, ChciSearchActivity.this);
            }
        });
        // Runs before the page loads, so the ImageUtil folder exists by the time the page can open
        // the file chooser.
        fixDirPath();
        String processUrl = UrlTools.getTotalAppPathURL(url);

        mWebView.loadUrl(processUrl);
    }

    private void initWebViewCache() {

        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setDatabaseEnabled(true);
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;

        mWebView.getSettings().setDatabasePath(cacheDirPath);
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAppCacheEnabled(true);
        // Only methods marked @JavascriptInterface can be called from the page as webJs methods.
        // They run on a WebView background thread, which is why each of them uses runOnUiThread.
        mWebView.addJavascriptInterface(this, "webJs");
    }


    private void fixDirPath() {
        String path = ImageUtil.getDirPath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes share one path. The file path is rebuilt from mSourceIntent and the
        // result data, and a callback is answered only if that path names an existing file.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_IMAGE:
                case REQUEST_CODE_IMAGE_CAPTURE:

                    try {
                        if (mUploadMsg != null) {
                            String sourcePath = ImageUtil.retrievePath(this, mSourceIntent, data);
                            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                                Uri uri = Uri.fromFile(new File(sourcePath));
                                mUploadMsg.onReceiveValue(uri);
                                mUploadMsg = null;
                            }
                        }
                        // file chooser callback used on Android 5.0 and later
                        if (mUploadMsg5Plus != null) {
                            String sourcePath = ImageUtil.retrievePath(this, mSourceIntent, data);
                            if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
                                Uri uri = Uri.fromFile(new File(sourcePath));
                                mUploadMsg5Plus.onReceiveValue(new Uri[]{uri});
                                mUploadMsg5Plus = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        // Runs for every result of these two requests, whether OK or not. After a successful
        // answer both callbacks are already null, so this only acts on a cancel or a missing file
        // and leaves no callback waiting.
        if (requestCode == REQUEST_CODE_PICK_IMAGE || requestCode == REQUEST_CODE_IMAGE_CAPTURE) {
            answerNoFile();
        }
    }

    /**
     * Answers a file chooser still waiting with no file, so the page can ask again.
     */
    private void answerNoFile() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
        if (mUploadMsg5Plus != null) {
            mUploadMsg5Plus.onReceiveValue(null);
            mUploadMsg5Plus = null;
        }
    }

    /**
     * Dismissing the options dialog without choosing also answers the waiting callback with null.
     */
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        public void onCancel(DialogInterface dialogInterface) {
            answerNoFile();
        }
    }

    /**
     * Item 0 of R.array.options picks from the gallery, and any other item takes a photo. The
     * started intent is kept in mSourceIntent for onActivityResult.
     */
    public void showOptions() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setOnCancelListener(new ReOnCancelListener());
        alertDialog.setTitle("提示");
        alertDialog.setItems(R.array.options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    mSourceIntent = ImageUtil.choosePicture();
                    startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                } else {
                    mSourceIntent = ImageUtil.takeBigPicture();
                    startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // acceptType is ignored, so both chooser forms lead to the same dialog.
        mUploadMsg = uploadMsg;
        showOptions();
    }

    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        mUploadMsg5Plus = filePathCallback;
        showOptions();
    }


    /**
     * Expects JSON with a urls string array and an index. For example,
     * {"urls":["a","b"],"index":1} opens the viewer on the second of two images; if urls is
     * missing, nothing is shown.
     */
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
                    pictureViewerUtils.showPv(showPicObj.index, lists, mWebView);
                }
            }
        });
    }


    @JavascriptInterface
    public void backFun() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @JavascriptInterface
    public void telephone(final String telephoneNum) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ACTION_DIAL only puts the number into the dialer; the user still places the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telephoneNum));
                startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void sharePicTo(final String platFormName, final String picUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // HMCOUDY only shows a notice, SMS opens messaging with a prepared body, EMAIL
                // opens a web page, and every other name goes to ShareTools.sharePic.
                if ("HMCOUDY".equals(platFormName)) {
                    ToastTools.show(ChciSearchActivity.this, "正在研发，敬请期待...");
                } else if ("SMS".equals(platFormName)) {

                    String smsBody = "【我的名片】 " + picUrl + " (分享@蝴蝶云客户端)";
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                    sendIntent.putExtra("sms_body", smsBody);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(sendIntent);
                } else if ("EMAIL".equals(platFormName)) {

                    Uri uri = Uri.parse("http://mail.vendor.example");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                } else {
                    ShareTools.sharePic(platFormName, picUrl, ChciSearchActivity.this);
                }
            }
        });
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Gson target for showBigPic. Gson fills these private fields by reflection, so their names
     * must match the JSON keys.
     */
    class ShowPicObj {
        private String[] urls;
        private int index;
    }

    @JavascriptInterface
    public void goToPlat(final String platform) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatFormChange.changePlatForm(ChciSearchActivity.this, platform,3);
            }
        });
    }
}
