/*
 * A web view that loads the URL passed in the "url" extra, under a header showing the area name.
 * When the app's area status is AUTO and the coarse location permission is held, onCreate starts a
 * one-shot location lookup. A successful lookup pushes the area out through
 * ChangeAllArea.changAllUI. Both the back key and the back view step through the web history
 * before closing the screen. An area picked in MallChangeAddressActivity reloads the page,
 * appending the returned path to the URL that was first loaded.
 */
package com.belviro.android.tradecircle.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.common.util.UrlUtils;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.news.entity.AreaEntity;

public class SannongDetailActivity extends Activity implements View.OnClickListener, MapLocationInterface {

    private WebView mWebView;
    private String url = "";
    private RelativeLayout rl_top;
    /**
     * CHANGE_ADDRESS is the request code for the area picker. REQUEST_LOCATION is the code passed
     * to RequestPermissionUtils and checked again in onRequestPermissionsResult.
     */
    private static final int CHANGE_ADDRESS = 0;
    private static final int REQUEST_LOCATION = 1;
    private TextView tvTop;
    private LinearLayout ly_back;
    private LinearLayout ll_triangle_down;
    private ImageView adress;
    private String addressName;
    private String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        initViews();
        if (EnumLocationStatus.AUTO == MyApplication.instance.getAreaEntity().getEnumLocationStatus()) {
            // The lookup starts only when the app is in AUTO location mode. If this returns false,
            // a later grant that reaches onRequestPermissionsResult with REQUEST_LOCATION starts
            // the same lookup.
            boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, REQUEST_LOCATION);
            if (hasPermission) {
                MapUtils.getInstance().onCurrentLocationOnce(getApplicationContext(), this);
            }
        }
        initListners();
        initWeb();
    }

    private void initViews() {
        rl_top = (RelativeLayout) findViewById(me.iwf.photopicker.R.id.rl_top);
        tvTop = (TextView) findViewById(R.id.top_tv);
        tvTop.setText(MyApplication.instance.getAreaEntity().getName());
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        adress = (ImageView) findViewById(R.id.adress);
        adress.setVisibility(View.VISIBLE);
        ll_triangle_down = (LinearLayout) findViewById(R.id.ly_select_icon);
        ll_triangle_down.setVisibility(View.VISIBLE);
        // The top bar is hidden here, even though initListners gives it the click that opens the
        // area picker.
        rl_top.setVisibility(View.GONE);
        mWebView = (WebView) findViewById(R.id.home_webview);
    }

    private void initListners() {
        rl_top.setOnClickListener(this);
        ly_back.setOnClickListener(this);
    }

    private void initWeb() {
        url = getIntent().getStringExtra("url");
        WebSettings webSettings = mWebView.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        // By the platform contract, returning true stops the WebView from loading the link itself,
        // and returning false lets it load in place. UrlUtils.checkIsHmUrl decides which happens
        // for each link.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView,
                                                    String s) {
                //判断是否本应用链接
                return UrlUtils.checkIsHmUrl(s, SannongDetailActivity.this);
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while there is web history. Otherwise the default handling
        // runs, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                // The back view mirrors the back key: it goes back one page while there is history
                // and finishes the activity only at the first page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();   //后退
                } else {
                    finish();
                }
                break;
            case me.iwf.photopicker.R.id.rl_top:

                MallChangeAddressActivity.startForResultNotMall(SannongDetailActivity.this, CHANGE_ADDRESS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
         if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case CHANGE_ADDRESS:
                    addressName = data.getStringExtra("lastName");
                    currentUrl = data.getStringExtra("addressUrl");
                    // The header keeps its old text when the picker returns no name.
                    if(addressName != null){
                        tvTop.setText(addressName);
                    }
                    // The returned path is appended to the URL from the launching intent, not to
                    // the page currently shown. For example, a url of "A" and a path of "B" loads
                    // "AB".
                    mWebView.loadUrl(url + currentUrl);
                    AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                    ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);

                    break;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MapUtils.getInstance().onCurrentLocationOnce(getApplicationContext(), this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    public void onLocationSuccess(AreaEntity areaEntity) {
        // Only the shared area is updated here; this screen's header and page are not changed
        // directly.
        areaEntity.setIsLast(false);
        ChangeAllArea.changAllUI(areaEntity);
    }

    @Override
    public void onLocationError(String errorInfo) { }
}
