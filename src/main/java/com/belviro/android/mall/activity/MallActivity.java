/*
 * Shows the mall web page for the user's current area in a WebView, with the area name in the
 * title bar. Tapping the title bar opens MallChangeAddressActivity. Its result updates the title,
 * reloads the page for the chosen layer and stores the area app-wide. When the stored area is set
 * to automatic location and permission is held, a one-shot location fix updates the area through
 * onLocationSuccess. The page calls back into the app through the "webJs" bridge. Its forward
 * method sends the user to an area group, to the business-circle screen or to another platform.
 * The first two need login; when the user is logged out, the target is remembered and reopened
 * when the login screen returns with a result.
 */
package com.belviro.android.mall.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.common.util.UrlUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.tradecircle.activity.ExhibitionActivity;

/**
 * 商城界面
 */
public class MallActivity extends Activity implements View.OnClickListener, MapLocationInterface {
    /**
     * Request codes: CHANGE_ADDRESS for the address picker and REQUEST_LOCATION for the permission
     * prompt.
     */
    private static final int CHANGE_ADDRESS = 0;
    private static final int REQUEST_LOCATION = 1;

    private WebView mWebView;
    /**
     * The page address ends in "areaLayer=" and the area layer is appended when loading. Example:
     * layer "X" loads MALL_URL + "/wap?areaLayer=X".
     */
    private String url = MyApplication.MALL_URL + "/wap?" + "areaLayer=";
    private TextView tvTop;
    private ImageView adress;
    private LinearLayout ly_back;
    private String addressName, currentUrl;
    private LinearLayout ll_triangle_down;
    private RelativeLayout rl_top;

    /**
     * Saved by forward so that startAreaGroup can still use them after a login round trip.
     */
    private String mToAreaName;
    private String mToAreaLayer;
    public final String areaGroup = "AREA_GROUP";
    public final String businessCircle = "BUSINESS_CIRCLE";

    /**
     * Request codes for the login screen. onActivityResult uses them to open the target that was
     * waiting for login.
     */
    public final int areaGroupCode = 11110;
    public final int businessCircleCode = 11111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        initViews();

        // 自动定位
        if (EnumLocationStatus.AUTO == MyApplication.instance.getAreaEntity().getEnumLocationStatus()) {
            // When permission is missing, the grant result comes to onRequestPermissionsResult
            // under REQUEST_LOCATION, which starts the same location fix.
            boolean hasPermission = RequestPermissionUtils.hasPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION, REQUEST_LOCATION);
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
        AreaEntity areaEntity = MyApplication.instance.getAreaEntity();
        tvTop.setText(areaEntity.getName());

        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        adress = (ImageView) findViewById(R.id.adress);
        adress.setVisibility(View.VISIBLE);
        ll_triangle_down = (LinearLayout) findViewById(R.id.ly_select_icon);
        ll_triangle_down.setVisibility(View.VISIBLE);
        mWebView = (WebView) findViewById(R.id.home_webview);
    }

    private void initListners() {
        rl_top.setOnClickListener(this);
        ly_back.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWeb() {
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);
        mWebView.setVerticalScrollBarEnabled(false);//右边
        mWebView.setHorizontalScrollBarEnabled(false);//下边
        settings.setJavaScriptEnabled(true);//允许使用js
        // Exposes this activity to page scripts as "webJs". Only the methods marked
        // @JavascriptInterface can be called from the page.
        mWebView.addJavascriptInterface(this, "webJs");//添加js 监听 这样html就能调用客户端

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The decision is left to UrlUtils. Returning true stops the WebView from loading
                // that address itself.
                return UrlUtils.checkIsHmUrl(url, MallActivity.this);
            }
        });
        // Loads the page for the area stored in the application at startup.
        mWebView.loadUrl(url + MyApplication.instance.getAreaEntity().getLayer());//加载需要显示的网页

    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back first walks the WebView history and only leaves the screen when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case me.iwf.photopicker.R.id.rl_top:
                MallChangeAddressActivity.startForResultNotMall(this, CHANGE_ADDRESS);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs RESULT_OK and a non-null Intent, so a login screen returning without data does not
        // reopen the waiting target.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHANGE_ADDRESS:
                    addressName = data.getStringExtra("lastName");
                    currentUrl = data.getStringExtra("addressUrl");
                    if (addressName != null) {
                        tvTop.setText(addressName);
                    }
                    // The picker's "addressUrl" value takes the place of the area layer in the
                    // page address.
                    mWebView.loadUrl(url + currentUrl);

                    AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                    // Stores the chosen area app-wide, marked as a manual choice, so later
                    // launches skip auto location.
                    ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);

                    TreasureExploreUtils.INSTANCE.explore(1108);
                    break;
                case areaGroupCode :
                    startAreaGroup();
                    break;
                case businessCircleCode:
                    startBusCircle();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                // grantResults is empty when the prompt was cancelled, so its length is checked
                // before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MapUtils.getInstance().onCurrentLocationOnce(getApplicationContext(), this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onLocationSuccess(AreaEntity entity) {
        // The located area is marked as not the last-used one before it is applied app-wide.
        entity.setIsLast(false);
        ChangeAllArea.changAllUI(entity);
    }

    @Override
    public void onLocationError(String errorInfo) {
    }

    @JavascriptInterface //js分析
    public void explore(String itemUnique) {
        // Integer.parseInt throws NumberFormatException if the page sends a value that is not a
        // number.
        TreasureExploreUtils.INSTANCE.explore(Integer.parseInt(itemUnique));
    }
    @JavascriptInterface //js分析
    public void forward(String mToAreaType, String areaLayer, String areaName) {
        // A switch on a null String throws NullPointerException, so empty or null types return
        // early.
        if (StringUtils.isEmpty(mToAreaType)) {
            return;
        }
        switch (mToAreaType) {
            case areaGroup:
                // An area group jump needs both a layer and a name. Without them, nothing is
                // stored or opened.
                if ((StringUtils.isEmpty(areaLayer) || StringUtils.isEmpty(areaName))) {
                    return;
                }
                mToAreaLayer = areaLayer;
                mToAreaName = areaName;

                if(MyApplication.instance.isLogin){
                    startAreaGroup();
                }else{
                    startLogin(areaGroupCode);
                }
                break;
            case businessCircle:
                if(MyApplication.instance.isLogin){
                    startBusCircle();
                }else{
                    startLogin(businessCircleCode);
                }
                break;
            default:
                // Any other type is passed on to PlatFormChange as the target platform.
                PlatFormChange.changePlatForm(this, mToAreaType);
                break;
        }

    }
    private void startLogin(int requestCode) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    private void startAreaGroup(){
        // Does nothing unless forward has stored both values, which also covers a login result
        // arriving with nothing stored.
        if(!StringUtils.isEmpty(mToAreaLayer) && !StringUtils.isEmpty(mToAreaName)){
            NewestLocalEventUtils.startAreaGroupActivity(mToAreaName, mToAreaLayer, this);
        }
    }

    private void startBusCircle(){
        Intent intent = new Intent(this, ExhibitionActivity.class);
        startActivity(intent);
    }

}
