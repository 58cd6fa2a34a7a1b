/*
 * Hosts a WebView showing the mobile home page for the current area layer, with a title bar for
 * choosing the area, a search button and a drop-down menu of shortcuts. The area comes from the
 * application's shared AreaEntity. When its status is AUTO and coarse location is granted, a
 * one-off location fix reloads the page for the located layer, and a manual pick from the address
 * screen reloads it in onActivityResult. Menu actions that need a signed-in user send guests to
 * LoginActivity for a result, and onActivityResult resumes the same action by its request code.
 * The page can open the dialer through the "webJs" bridge.
 */
package com.belviro.android.chci.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.DownLoadCodeActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.common.tool.UrlTools;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.common.util.UrlUtils;
import com.belviro.android.common.view.NewMainDownItem;
import com.belviro.android.hmt.activity.SearchPeopleActivity;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.news.entity.AreaEntity;

/**
 * Implements MapLocationInterface so that MapUtils can report a location fix back through
 * onLocationSuccess or onLocationError.
 */
public class ChciActivity extends BaseActivity implements MapLocationInterface {

    private RelativeLayout rl_top;
    private TextView tvTop;
    private LinearLayout ly_back;
    private ImageView adress, iv_more,iv_shopcart,iv_share;
    private LinearLayout ll_triangle_down;
    private WebView mWebView;

    private String addressName;

    /**
     * Holds the layer value returned by the address picker, which is appended to url to reload the
     * page.
     */
    private String currentUrl;//当前地址

    /**
     * Ends in "layer=", so appending an area layer gives the page to load. For example, layer
     * "abc" gives ".../index4app.vhtm?layer=abc".
     */
    private String url = MyApplication.CHCI_MOBILE_HOST + "/index4app.vhtm?layer=";// 首页

    /**
     * Request code passed to hasPermission and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 1;

    private ImageView iv_search;//搜索按钮

    private FrameLayout fl_jumptoshopcar;

    private NewMainDownItem add_friend, add_hudie, yun_login, myCard, agent, scan;

    private View popView;

    private PopupWindow downPop;

    /**
     * Request codes for startActivityForResult. They must stay distinct from one another, because
     * onActivityResult picks the action to resume by this value alone.
     */
    private static final int CHANGE_ADDRESS = 0;

    private static final int YUN_ZHONGDUAN = 2;
    private static final int AGENT = 3;
    private static final int MYCARD = 4;
    private static final int ADD_FRIEND = 5;

    private RelativeLayout rl_top_father;

    /**
     * 缓存路径名称
     */
    private static final String APP_CACAHE_DIRNAME = "chci_cache";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chci);
        initViews();

        // Only an AUTO location status triggers a fix. Otherwise the stored area is kept.
        if (EnumLocationStatus.AUTO == MyApplication.instance.getAreaEntity().getEnumLocationStatus()) {
            // When permission is not yet held, no fix starts here. It starts later in
            // onRequestPermissionsResult once REQUEST_LOCATION is granted.
            boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, REQUEST_LOCATION);
            if (hasPermission)
                MapUtils.getInstance().onCurrentLocationOnce(getApplicationContext(), this);
        }
        // Listeners are attached only after initViews has found every view. The first page load in
        // initWeb comes last.
        initListners();
        initWeb();
    }

    private void initViews() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        tvTop = (TextView) findViewById(R.id.top_tv);
        tvTop.setText(MyApplication.instance.getAreaEntity().getName());
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        adress = (ImageView) findViewById(R.id.adress);
        adress.setVisibility(View.VISIBLE);
        ll_triangle_down = (LinearLayout) findViewById(R.id.ly_select_icon);
        ll_triangle_down.setVisibility(View.VISIBLE);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        mWebView = (WebView) findViewById(R.id.home_webview);

        // The popup content is inflated once and reused by each PopupWindow that initPop creates,
        // so labels and listeners set on these items persist.
        popView = LayoutInflater.from(this).inflate(R.layout.pop_new_main_down, null);
        yun_login = (NewMainDownItem) popView.findViewById(android.support.design.R.id.message);
        agent = (NewMainDownItem) popView.findViewById(R.id.redPackets);
        myCard = (NewMainDownItem) popView.findViewById(R.id.email);
        scan = (NewMainDownItem) popView.findViewById(R.id.scan);
        add_friend = (NewMainDownItem) popView.findViewById(R.id.add_friend);
        add_hudie = (NewMainDownItem) popView.findViewById(R.id.add_hudie);

        // Fills the icons and labels of the six menu items.
        setUpTitle();
    }

    private void initListners() {
        // The activity itself handles all clicks and dispatches by view id in onClick.
        rl_top.setOnClickListener(this);
        ly_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        yun_login.setOnClickListener(this);
        agent.setOnClickListener(this);
        myCard.setOnClickListener(this);
        scan.setOnClickListener(this);
        add_friend.setOnClickListener(this);
        add_hudie.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWeb() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        initWebViewCache();

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the link itself. Returning false
                // lets it load in place.
                return UrlUtils.checkIsHmUrl(url, ChciActivity.this);
            }
        });



        // The first page uses the layer of the application's current area.
        mWebView.loadUrl(url + MyApplication.instance.getAreaEntity().getLayer());


    }

    /**
     * 设置web的缓存
     */

    private void initWebViewCache() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置缓存模式，根据cache-control获取数据
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // 设置数据库缓存路径
        webSettings.setDatabaseEnabled(true);
        // The DOM database and the application cache share this one path under the app's files
        // directory.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        webSettings.setDatabasePath(cacheDirPath);
        // 设置  Application Caches 缓存目录
        webSettings.setAppCachePath(cacheDirPath);
        //开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        // Exposes this activity to page scripts as "webJs". On API 17 and above, only methods
        // annotated with @JavascriptInterface, here telephone, can be called.
        mWebView.addJavascriptInterface(this, "webJs");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the title bar opens the area picker. Its result comes back under
            // CHANGE_ADDRESS.
            case R.id.rl_top:
                //选择我的地址
                MallChangeAddressActivity.startForResultNotMall(this, CHANGE_ADDRESS);
                break;
            case R.id.ly_back:
                // Mirrors the hardware back key: it steps back through WebView history first and
                // closes the screen only when there is none.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_search:
                startNewActivity(MyApplication.CHCI_MOBILE_HOST + "/searchSpace.vhtm");
                break;
            case R.id.iv_more:
                // Ignores rapid repeat taps so the popup is not toggled twice.
                if (NoDoubleClickUtils.isDoubleClick()) return;
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                } else {
                    // Each opening builds a new PopupWindow around the same popView.
                    initPop();
                }
                break;
            // Each menu item first dismisses the popup. It then acts at once for a signed-in user,
            // or starts LoginActivity with its own request code so the action resumes after login.
            case R.id.email://我的名片
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    startNewActivity(MyApplication.CHCI_MOBILE_HOST + "/myCard.vhtm");
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, MYCARD);
                }
                break;

            case R.id.redPackets://服务商
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    startNewBrowserActivity("http://agent.portal.example/office_agents");
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, AGENT);
                }
                break;
            case R.id.message://云终端
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    startNewBrowserActivity(MyApplication.CHCI_MOBILE_ADMIN_HOST);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, YUN_ZHONGDUAN);
                }
                break;
            // Scanning and the add_hudie item need no login.
            case R.id.scan:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                Intent intent = new Intent(this, MipcaActivityCapture.class);
                startActivity(intent);
                break;
            case R.id.add_friend:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    Intent add = new Intent(this, SearchPeopleActivity.class);
                    startActivity(add);
                } else {
                    Intent intentLogin = new Intent(this, LoginActivity.class);
                    startActivityForResult(intentLogin, ADD_FRIEND);
                }
                break;
            case R.id.add_hudie:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                Intent addIntent = new Intent(this, DownLoadCodeActivity.class);
                startActivity(addIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without a data Intent are ignored even when they are RESULT_OK. Login results
        // therefore resume only if LoginActivity returns an Intent.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case CHANGE_ADDRESS:
                        // The title changes only when "lastName" is present, but the page is
                        // reloaded with "addressUrl" in either case.
                        addressName = data.getStringExtra("lastName");
                        currentUrl = data.getStringExtra("addressUrl");
                        if (addressName != null) {
                            tvTop.setText(addressName);
                        }
                        mWebView.loadUrl(url + currentUrl);
                        AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                        // Stores the picked area with the MANUALMANUAL status, so later launches
                        // do not run the AUTO location branch in onCreate.
                        ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);
                        break;
                    // Each of these cases repeats the action the user tapped before being sent to
                    // log in.
                    case YUN_ZHONGDUAN:
                        startNewBrowserActivity(MyApplication.CHCI_MOBILE_ADMIN_HOST);
                        break;
                    case AGENT:
                        startNewBrowserActivity("http://agent.portal.example/office_agents");
                        break;
                    case MYCARD:
                        startNewActivity(MyApplication.CHCI_MOBILE_HOST + "/myCard.vhtm");
                        break;

                    case ADD_FRIEND:
                        Intent add = new Intent(ChciActivity.this, SearchPeopleActivity.class);
                        startActivity(add);
                        break;
                    default:

                        break;
                }
            }

        }

    }

    /**
     * Opens the address inside ChciSearchActivity, passed as the "url" extra.
     */
    private void startNewActivity(String url) {
        Intent intend = new Intent(this, ChciSearchActivity.class);
        intend.putExtra("url", url);
        startActivity(intend);
    }

    private void startNewBrowserActivity(String url) {
        // Combines LOGIN_HOST2 with the target through UrlTools. ACTION_VIEW then hands the result
        // to the system browser or another app that handles the link.
        String processUrl = UrlTools.getTotalPathURL(MyApplication.LOGIN_HOST2, url);
        Uri u = Uri.parse(processUrl);
        Intent urlIntend = new Intent(Intent.ACTION_VIEW, u);
        startActivity(urlIntend);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MapUtils.getInstance().onCurrentLocationOnce(getApplicationContext(), this);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onLocationSuccess(AreaEntity areaEntity) {
        // Reloads the page for the located layer, then sets isLast to false before handing the
        // entity to ChangeAllArea.changAllUI.
        mWebView.loadUrl(url + areaEntity.getLayer());
        areaEntity.setIsLast(false);
        ChangeAllArea.changAllUI(areaEntity);
    }

    @Override
    public void onLocationError(String errorInfo) {
    }

    /**
     * 弹出popwindow
     */

    private void initPop() {
        //弹出气泡
        downPop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        // On older Android versions, a PopupWindow without a background drawable does not close on
        // an outside touch or the back key.
        downPop.setBackgroundDrawable(new BitmapDrawable());
        downPop.showAsDropDown(iv_more);
        downPop.setFocusable(true);
        downPop.setOutsideTouchable(true);
        // showAsDropDown runs before the focus and outside-touch settings, so update() is needed
        // to apply them to the window already shown.
        downPop.update();

    }

    private void setUpTitle() {
        // The last argument is false for all six items.
        yun_login.setContent(R.mipmap.chci_zhongduan, "云终端接入", false);
        agent.setContent(R.mipmap.agent, "服务商", false);
        myCard.setContent(R.mipmap.my_card, "我的名片", false);
        scan.setContent(R.mipmap.info_scan, "扫一扫", false);
        add_friend.setContent(R.mipmap.info_add_friend, "添加好友", false);
        add_hudie.setContent(R.mipmap.info_add_fly, "添加蝴蝶", false);
    }


    //按回退键网页回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            // Returning true consumes the key, so the activity is not finished while WebView
            // history remains.
            return true;//这里要注意不能写super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击电话控件传递电话号码
     */
    @JavascriptInterface
    public void telephone(final String telephoneNum) {
        // Bridge methods are called on a WebView background thread, so the activity start is
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Builds a tel: URI. ACTION_DIAL opens the dialer with the number filled in and
                // does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", telephoneNum, null));
                startActivity(intent);
            }
        });
    }
}
