/*
 * Shows a user's cloud space as a web page and connects that page's scripts to native menus,
 * sharing, login, shop and desktop-shortcut actions. onCreate reads the "uName" extra and posts a
 * request with type 100. onReceiveMsg turns the reply into a bottom tab set and a title bar, then
 * initView adds the tabs and loads the page, and showPopWindow builds the "more apps" popup. The
 * page calls back through the "webJs" bridge: those calls fill shared singleton entities and set
 * clickType to "js", while the native share button sets it to "ys" and reads the page through
 * getPcDetailURL. The later menu handlers branch on clickType to choose their data source, and
 * results from login (100, 300), publishing (200) and image picking (303) return through
 * onActivityResult.
 */
package com.belviro.android.hmt.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.Permission;
import com.belviro.android.chci.terminal.view.RequstResultActivity;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.AppCompatBaseActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.CookieUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.PopWindowUtils;
import com.belviro.android.common.util.RxPermissionUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.common.util.UrlUtils;
import com.belviro.android.ezsdk.regist.ActivityUtils;
import com.belviro.android.hmt.entity.GetJsEntity;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.hmt.util.NavigationBars;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.utils.ContactSellerUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.oa.entity.BooleanIsOpenShop;
import com.belviro.android.oa.entity.MyCloudChageBackEntity;
import com.belviro.android.oa.entity.MyCloudEntity;
import com.belviro.android.oa.entity.MyCloudPopEntity;
import com.belviro.android.oa.entity.ScanEntity2;
import com.belviro.android.push.PushConsoleChoose;
import com.belviro.android.seller.activity.UpLoadApplyImgActivity;
import com.belviro.android.seller.entity.ApplyShop.AppSellerData;
import com.xys.shortcut_lib.ShortcutSuperUtils;
import com.xys.shortcut_lib.ShortcutUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * Acts as click listener for the tabs, popups and dial dialog. It also receives the share platform
 * the user picks through ShareOperationInterface, and gets ShareSDK share results through
 * PlatformActionListener.
 */
public class MyCloudActivity extends AppCompatBaseActivity implements View.OnClickListener, ShareOperationInterface, PlatformActionListener {
    private ImageView imgBack;
    private ImageView imgShare;
    private TabLayout mTlBotton2;
    private WebView mWebView;
    /**
     * Tab titles, parallel to mIconUnselect and mIconSelect by index. tabClick matches on the
     * exact title text, so a title string changed here must also change in its switch.
     */
    private String[] mTitles;
    private int[] mIconUnselect;
    private int[] mIconSelect;
    /**
     * Server reply for this space, set in onReceiveMsg case 100. Tab, dial, shortcut and
     * URL-loading code all read it afterwards, so they only run once the reply has arrived with
     * state 1.
     */
    private MyCloudEntity entity;
    private Dialog myDialog;
    private PopupWindow downPop;
    private View popView;
    private TextView mTvMall;
    private TextView mTvNews;
    private TextView mTvShop;
    private TextView mTvHangye;
    private TextView mTvYunshuo;
    private TextView mTvZhongduan;
    public PopupWindow sharePop;
    /**
     * File-chooser callback used by the openFileChooser path. It is cleared once a result is
     * delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * File-chooser callback used by the onShowFileChooser path. onActivityResult prefers it over
     * uploadMessage when both are set.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Page data parsed from JSON, either from the getPcDetailURL result or from an onJsConfirm
     * message. The "ys" branches read it.
     */
    private GetJsEntity mGetJsEntity;
    private PopupWindow downJsPop;
    private PopupWindow topJsPop;
    private TextView mPopShare;
    private View mPopLine;
    private TextView mPopRestoreDefault;
    private TextView mPopShopType;
    private TextView mPopBottom;
    private View mPopLine2;
    private String getUName;
    private TextView mPopLookStore;
    /**
     * Value the page sets through remind. "0" makes onPageFinished show the first-time overlay,
     * and tapping iKnow sets it to "1".
     */
    private String isRemind;
    /**
     * "ys" when the native share button started the flow, "js" when a page bridge call did.
     * Popups, sharing, deletion and shortcuts read it to choose between mGetJsEntity/entity and
     * the singleton entities.
     */
    private String clickType;
    /**
     * Site menu data pushed by the page through rightMenuParam. It is the singleton instance, so
     * values persist between calls.
     */
    private MyCloudPopEntity myCloudPopEntity;
    private RelativeLayout rlTop;
    private TextView tvTit;
    /**
     * Detail-page menu data pushed by the page through detailMenu. It is also a singleton
     * instance.
     */
    private MyCloudChageBackEntity myCloudChageBackEntity;
    private TextView mPopAddDesktop;
    /**
     * Static reference to the most recently created instance. onDestroy clears it only if it still
     * points at the instance being destroyed.
     */
    public static MyCloudActivity myCloudActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cloud);
        // Publishes this instance before any other setup, so the static reference exists as soon
        // as onCreate runs.
        myCloudActivity = this;
        // ShareSDK is initialised here, before any share popup can be opened.
        ShareSDK.initSDK(this);
        mTlBotton2 = findViewById(R.id.tl_botton2);
        mWebView = findViewById(R.id.webView);
        rlTop = findViewById(R.id.rl_top);
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        tvTit = findViewById(R.id.tv_title);
        imgShare = findViewById(R.id.img_share);
        imgShare.setOnClickListener(this);
        // The "uName" extra is sent to the server as the space's user id. It is also compared with
        // the logged-in user's id to decide whether the viewer owns the space.
        getUName = getIntent().getStringExtra("uName");
        getInfo();
    }

    /**
     * Posts the space lookup. HttpUtils hands the parsed MyCloudEntity back to onReceiveMsg with
     * postType 100.
     */
    private void getInfo() {
        String url = MyApplication.MY_CLOUD + "/phone/findSpace.vhtm";
        RequestParams params = new RequestParams(url);
        // The same fixed "wd" query parameter is added to the shop-qualification request in
        // freeOpenAShop.
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("userid", getUName);
        PostEntity postEntity = new PostEntity(this, 100, MyCloudEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Dispatches replies posted through HttpUtils by their post type: 100 is the space lookup and
     * 101 is the shop-qualification check.
     */
    @Override
    public void onReceiveMsg(Object data, int postType) {
        switch (postType) {
            case 100:
                entity = (MyCloudEntity) data;
                // Any state other than 1 shows the server's stateInfo as a toast and closes the
                // activity, so nothing below runs without valid data.
                if (entity.getState() == 1) {
                    // A storeId of "0" or "-1" leaves out the "进入店铺" (enter store) tab, and an
                    // empty phone number leaves out the "电话咨询" (phone consult) tab. For example,
                    // storeId "25" with a phone number gives four tabs, while storeId "0" with no
                    // phone gives two.
                    if (entity.getResInfo().getStoreId().equals("0") || entity.getResInfo().getStoreId().equals("-1")) {
                        if (TextUtils.isEmpty(entity.getResInfo().getMobilePhone())) {
                            mTitles = new String[]{"在线咨询","更多应用"};
                            mIconUnselect = new int[]{R.mipmap.tab_oc_unselect, R.mipmap.tab_ma_unselect};
                            mIconSelect = new int[]{R.mipmap.tab_oc_select, R.mipmap.tab_ma_select};
                        } else {
                            mTitles = new String[]{"在线咨询", "电话咨询","更多应用"};
                            mIconUnselect = new int[]{R.mipmap.tab_oc_unselect, R.mipmap.tab_tc_unselect, R.mipmap.tab_ma_unselect};
                            mIconSelect = new int[]{R.mipmap.tab_oc_select, R.mipmap.tab_tc_select, R.mipmap.tab_ma_select};
                        }
                    } else {
                        if (TextUtils.isEmpty(entity.getResInfo().getMobilePhone())) {
                            mTitles = new String[]{"在线咨询", "进入店铺","更多应用"};
                            mIconUnselect = new int[]{R.mipmap.tab_oc_unselect, R.mipmap.tab_es_unselect, R.mipmap.tab_ma_unselect};
                            mIconSelect = new int[]{R.mipmap.tab_oc_select, R.mipmap.tab_es_select, R.mipmap.tab_ma_select};
                        } else {
                            mTitles = new String[]{"在线咨询", "电话咨询", "进入店铺","更多应用"};
                            mIconUnselect = new int[]{R.mipmap.tab_oc_unselect, R.mipmap.tab_tc_unselect, R.mipmap.tab_es_unselect, R.mipmap.tab_ma_unselect};
                            mIconSelect = new int[]{R.mipmap.tab_oc_select, R.mipmap.tab_tc_select, R.mipmap.tab_es_select, R.mipmap.tab_ma_select};
                        }
                    }
                    // Status "T" shows the title bar with the site name only when apply is empty
                    // or equals "pc"; any other apply value hides it. Any status other than "T"
                    // hides both the title bar and the bottom tabs.
                    if (entity.getResInfo().getStatus().equals("T")) {
                        if (!TextUtils.isEmpty(entity.getResInfo().getApply()) && !entity.getResInfo().getApply().equals("pc")) {
                            rlTop.setVisibility(View.GONE);
                        } else {
                            rlTop.setVisibility(View.VISIBLE);
                            tvTit.setText(entity.getResInfo().getSiteName());
                        }
                    } else {
                        rlTop.setVisibility(View.GONE);
                        mTlBotton2.setVisibility(View.GONE);
                    }
                    // initView needs the title arrays filled above. showPopWindow creates downPop,
                    // which tabClick dismisses on every tap, so it has to exist before the user
                    // taps a tab.
                    initView();
                    showPopWindow();
                } else {
                    ToastTools.show(this, entity.getStateInfo());
                    this.finish();
                }
                break;

            case 101:  //申请店铺
                //获取是否可以申请店铺
                AppSellerData appSellerData = (AppSellerData) data;
                Intent intent = new Intent(this, UpLoadApplyImgActivity.class);
                intent.putExtra("appSellerData", appSellerData);
                // State 0 opens the upload screen in apply mode and any other state in refuse
                // mode. Likewise, version 2 selects "CLIENT" and any other version selects "UNIT".
                intent.putExtra("APPLY_OR_REFUSE", appSellerData.getState() == 0 ? "APPLY" : "REFUSE");
                intent.putExtra("CLIENT_OR_UNIT", appSellerData.getResInfo().getVersion() == 2 ? "CLIENT" : "UNIT");
                intent.putExtra("switchUserState", "a");
                startActivity(intent);
                break;
        }
    }

    /**
     * Creates a desktop shortcut only if none with the same name exists; otherwise it only shows a
     * toast. The name comes from the site name of the chosen data source.
     */
    private void genShortCut(final String mShortcutName, Bitmap bitmap, String url) {
        if (!ShortcutSuperUtils.isShortCutExist(this, mShortcutName)) {
            ShortcutUtils.addShortcut(this, getShortCutIntent(mShortcutName, url), mShortcutName, false, bitmap);
            // An empty name still creates the shortcut; the toast simply omits the name.
            ToastTools.show(this, "已创建" + (TextUtils.isEmpty(mShortcutName) ? "" : mShortcutName) + "快捷方式");
        } else {
            ToastTools.show(this, "桌面快捷方式已存在");
        }
    }

    /**
     * Builds the intent the shortcut launches. It opens ShortCutUnitDialogActivity with the site
     * name, icon URL, version and user id, so the shortcut can rebuild its target later.
     */
    private Intent getShortCutIntent(String mShortcutName, String url) {
        Intent shortcutIntent = new Intent("android.intent.action.MAIN");
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        //点击后弹出对话框
        shortcutIntent.setClass(getApplicationContext(), ShortCutUnitDialogActivity.class);
        shortcutIntent.putExtra("name", mShortcutName);
        shortcutIntent.putExtra("icon", url);
        shortcutIntent.putExtra("version", entity.getResInfo().getVersion());
        // The store id comes from the loaded space when the share button started the flow ("ys"),
        // and from the page-pushed menu data otherwise.
        if (clickType.equals("ys")) {
            shortcutIntent.putExtra("storeId", entity.getResInfo().getStoreId());
        } else {
            shortcutIntent.putExtra("storeId", myCloudPopEntity.getStoreId());
        }
        shortcutIntent.putExtra("userId", getUName);
        return shortcutIntent;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates one custom tab view with its unselected icon and grey text. position must be a
     * valid index into both mTitles and mIconUnselect.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.mycloud_item_tab, null);
        ImageView imgCloudTab = view.findViewById(R.id.img_cloud_tab);
        TextView tvCloudTab = view.findViewById(R.id.tv_cloud_tab);
        imgCloudTab.setImageResource(mIconUnselect[position]);
        tvCloudTab.setText(mTitles[position]);
        tvCloudTab.setTextColor(Color.parseColor("#999999"));
        return view;
    }

    private void initView() {
        // Adds one tab per title. Tabs are added before the listener is attached, so adding them
        // triggers no tabClick.
        for (int i = 0; i < mTitles.length; i++) {
            mTlBotton2.addTab(mTlBotton2.newTab().setCustomView(getTabView(i)));
        }
        // Both selection and reselection call tabClick, so tapping the current tab again repeats
        // its action. An unselected tab does nothing.
        mTlBotton2.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int t = tab.getPosition();
                tabClick(t);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int t = tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int t = tab.getPosition();
                tabClick(t);
            }
        });
        // The WebView is configured and loaded only after the tabs exist.
        initOldWebView();
    }

    /**
     * 底部标签点击
     *
     * @param position 标签位置
     */
    private void tabClick(int position) {
        // Closes the "more apps" popup first, so tapping any tab hides it. This depends on
        // showPopWindow having created downPop.
        downPop.dismiss();
        switch (mTitles[position]) {
            case "在线咨询":
                // Online consult needs a login. Otherwise login is started with request 100, and
                // onActivityResult opens the consult after a successful login.
                if (MyApplication.instance.isLogin) {
                    String id = "" + entity.getResInfo().getId();
                    ContactSellerUtils.contactSller(this, id);
                } else {
                    Intent user = new Intent(this, LoginActivity.class);
                    startActivityForResult(user, 100);
                }
                break;
            case "电话咨询":
                showDialog();
                break;
            case "进入店铺":
                Intent intent = new Intent(this, StoreDetailsActivity.class);
                intent.putExtra("storeId", entity.getResInfo().getStoreId());
                startActivity(intent);
                break;
            case "更多应用":
                // Positions the "more apps" popup relative to the tab bar. Element 4 of the result
                // is split evenly over the tabs, and half of its gap from element 2 moves the x
                // position left. For example, with element 4 = 1080, four tabs and element 2 =
                // 200, the share per tab is 270 and xOff = (270 - 200) / 2 = 35, so x shrinks by
                // 35 (integer division).
                int[] movePopPos = PopWindowUtils.calculatePopWindowPos(mTlBotton2, downPop.getContentView());
                int tabLength = mTitles.length;
                int xOff = ((movePopPos[4]/tabLength) - movePopPos[2]) / 2;
                movePopPos[0] = movePopPos[0] - xOff;
                downPop.showAtLocation(mTlBotton2, Gravity.START | Gravity.TOP, movePopPos[0], movePopPos[1]);
                break;
        }
    }

    /**
     * Loads the site picture at 80x80 through Glide, rounds it with BitmapUtils, then hands it to
     * genShortCut. The shortcut is created asynchronously, only after the bitmap is ready. There
     * is no failure override here, so a failed load creates nothing and shows no toast.
     */
    private void getIcon() {
        if (clickType.equals("ys")) {
            final String u = entity.getResInfo().getPicture();
            Glide.with(this)
                    .load(u)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>(80, 80) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            genShortCut(entity.getResInfo().getSiteName(), BitmapUtils.getCircularBitmap(resource,10), u);
                        }
                    });
        } else {
            final String u = myCloudPopEntity.getPicture();
            Glide.with(this)
                    .load(u)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>(80, 80) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            genShortCut(myCloudPopEntity.getSiteName(), BitmapUtils.getCircularBitmap(resource, 10), u);
                        }
                    });
        }
    }

    /**
     * 底部“更多应用”弹窗口
     */
    private void showPopWindow() {
        // Built once per successful load and kept in downPop. Each item sends its click to
        // onClick, which maps the view id to a platform key for popClick.
        popView = LayoutInflater.from(this).inflate(R.layout.pop_new_into_down,
                null);
        mTvMall = popView.findViewById(R.id.tv_mall);
        mTvMall.setOnClickListener(this);
        mTvNews = popView.findViewById(R.id.tv_news);
        mTvNews.setOnClickListener(this);
        mTvShop = popView.findViewById(R.id.tv_shop);
        mTvShop.setOnClickListener(this);
        mTvHangye = popView.findViewById(R.id.tv_hangye);
        mTvHangye.setOnClickListener(this);
        mTvYunshuo = popView.findViewById(R.id.tv_yunshuo);
        mTvYunshuo.setOnClickListener(this);
        mTvZhongduan = popView.findViewById(R.id.tv_zhongduan);
        mTvZhongduan.setOnClickListener(this);
        downPop = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background drawable together with outside-touchable lets a tap outside the
        // popup dismiss it.
        downPop.setBackgroundDrawable(new BitmapDrawable());
        downPop.setFocusable(true);
        downPop.setOutsideTouchable(true);
    }

    /**
     * h5分享弹窗口
     */
    private void showJsPopWindow() {
        // A new popup is built on every call, replacing the previous downJsPop. Item visibility
        // and text are worked out from the login state, ownership and clickType at the moment of
        // the call.
        View popJsView = LayoutInflater.from(this).inflate(R.layout.pop_new_js_down, null);
        mPopShare = popJsView.findViewById(R.id.pop_share);
        mPopShare.setOnClickListener(this);
        mPopLine = popJsView.findViewById(R.id.pop_line);
        mPopRestoreDefault = popJsView.findViewById(R.id.pop_restore_default);
        mPopRestoreDefault.setOnClickListener(this);
        mPopAddDesktop = popJsView.findViewById(R.id.pop_add_desktop);
        mPopAddDesktop.setOnClickListener(this);
        mPopShopType = popJsView.findViewById(R.id.pop_shop_type);
        mPopShopType.setOnClickListener(this);
        mPopBottom = popJsView.findViewById(R.id.pop_bottom);
        mPopBottom.setOnClickListener(this);
        mPopLine2 = popJsView.findViewById(R.id.pop_line2);
        mPopLookStore = popJsView.findViewById(R.id.pop_look_store);
        mPopLookStore.setOnClickListener(this);
        // Without a "uShort" extra the bottom item only reads "取消" (cancel). With it, the item
        // reads logout when logged in and login when logged out, which matches the pop_bottom
        // branch in onClick.
        if (TextUtils.isEmpty(getIntent().getStringExtra("uShort"))) {
            mPopBottom.setText("取消");
        } else {
            if (MyApplication.instance.isLogin) {
                mPopBottom.setText("退出当前账号");
            } else {
                mPopBottom.setText("登录");
            }
        }
        // Restore-default is shown only when all of these hold: the user is logged in, the
        // logged-in id equals the "uName" extra, clickType is "ys", and the space version is 2.
        // Every other case hides it along with its divider.
        if (MyApplication.instance.isLogin) {
            if (TextUtils.equals("" + MyApplication.instance.hmtUser.getUserid(), getIntent().getStringExtra("uName"))) {
                if (clickType.equals("ys")) {
                    if (entity.getResInfo().getVersion() == 2) {
                        mPopRestoreDefault.setVisibility(View.VISIBLE);
                        mPopLine.setVisibility(View.VISIBLE);
                    } else {
                        mPopRestoreDefault.setVisibility(View.GONE);
                        mPopLine.setVisibility(View.GONE);
                    }
                } else {
                    mPopRestoreDefault.setVisibility(View.GONE);
                    mPopLine.setVisibility(View.GONE);
                }
            } else {
                mPopRestoreDefault.setVisibility(View.GONE);
                mPopLine.setVisibility(View.GONE);
            }
        } else {
            mPopRestoreDefault.setVisibility(View.GONE);
            mPopLine.setVisibility(View.GONE);
        }
        // Add-to-desktop is hidden whenever PushConsoleChoose.isClound() returns true.
        if(PushConsoleChoose.isClound()){
            mPopAddDesktop.setVisibility(View.GONE);
        }else{
            mPopAddDesktop.setVisibility(View.VISIBLE);
        }
        // Only the owner of the space sees look-store and the shop item. The shop item reads
        // "免费开店" (open a shop free) when shopType is "0" and "网店后台" (shop backend) otherwise, with
        // shopType taken from the source that matches clickType.
        if (MyApplication.instance.isLogin && TextUtils.equals("" + MyApplication.instance.hmtUser.getUserid(), getIntent().getStringExtra("uName"))) {
            mPopLookStore.setVisibility(View.VISIBLE);
            mPopLine2.setVisibility(View.VISIBLE);
            if (clickType.equals("ys")) {
                if (mGetJsEntity.getShopType().equals("0")) {
                    mPopShopType.setText("免费开店");
                } else {
                    mPopShopType.setText("网店后台");
                }
            } else {
                if (myCloudPopEntity.getShopType().equals("0")) {
                    mPopShopType.setText("免费开店");
                } else {
                    mPopShopType.setText("网店后台");
                }
            }
        } else {
            mPopLookStore.setVisibility(View.GONE);
            mPopLine2.setVisibility(View.GONE);
            mPopShopType.setVisibility(View.GONE);
        }
        downJsPop = new PopupWindow(popJsView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        downJsPop.setBackgroundDrawable(new BitmapDrawable());
        downJsPop.setFocusable(true);
        downJsPop.setOutsideTouchable(true);
        // Dims the whole window to 0.6 alpha while the popup shows; the dismiss listener restores
        // full opacity.
        backgroundAlpha(0.6f);
        downJsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        //判断虚拟按键是否存在
        if (NavigationBars.checkDeviceHasNavigationBar(this)) {
            downJsPop.showAtLocation(mWebView, Gravity.BOTTOM, 0, NavigationBars.getVirtualBarHeigh(this));
        } else {
            downJsPop.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * Shows a full-screen hint overlay. It is neither focusable nor outside-touchable, and the
     * only dismissal in this code is the iKnow button handled in onClick.
     */
    private void isFirstShow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_first_js_show, null);
        TextView mIKnow = popView.findViewById(R.id.iKnow);
        mIKnow.setOnClickListener(this);
        topJsPop = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        topJsPop.setBackgroundDrawable(new BitmapDrawable());
        topJsPop.setFocusable(false);
        topJsPop.setOutsideTouchable(false);
        topJsPop.showAtLocation(mWebView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the activity's whole window, not just one view. Each popup that
        // dims to 0.6 restores 1 in its dismiss listener.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * H5传入站点菜单参数并弹出菜单
     */
    @JavascriptInterface
    public void rightMenuParam(final String userName,final String siteName,final String picture,final String storeId,final String siteContent,final String shareUrl,final String IsShowDefaultMoBan,final String shopStatus,final String isMySite,final String shopType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myCloudPopEntity = MyCloudPopEntity.getInstance();
                myCloudPopEntity.setUserName(userName);
                myCloudPopEntity.setSiteName(siteName);
                myCloudPopEntity.setPicture(picture);
                myCloudPopEntity.setStoreId(storeId);
                myCloudPopEntity.setSiteContent(siteContent);
                myCloudPopEntity.setShareUrl(shareUrl);
                myCloudPopEntity.setIsShowDefaultMoBan(IsShowDefaultMoBan);
                myCloudPopEntity.setShopStatus(shopStatus);
                myCloudPopEntity.setIsMySite(isMySite);
                myCloudPopEntity.setShopType(shopType);
                // clickType must be "js" before showJsPopWindow runs, because that popup and its
                // item handlers read the singleton rather than mGetJsEntity.
                clickType = "js";
                showJsPopWindow();
            }
        });
    }

    /**
     * 免费开店或进入网店后台
     *
     * @param shopType 开店类型
     */
    @JavascriptInterface
    public void freeOpenAShop(final String shopType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shop type "0" posts the qualification check, whose reply arrives in onReceiveMsg
                // case 101. Any other value jumps straight to the shop backend.
                if (shopType.equals("0")) { //免费开店
                    String url = MyApplication.MALL_HOST + "/storeAptitude/toAptitudePage";
                    RequestParams params = new RequestParams(url);
                    params.addQueryStringParameter("wd", "xUtils");
                    PostEntity postEntity = new PostEntity(MyCloudActivity.this, 101, AppSellerData.class, params);
                    HttpUtils.getInstance().postEntity(postEntity);
                } else {  //网店后台
                    BooleanIsOpenShop.getInstance().jumpShopBackstage(MyCloudActivity.this);
                }
            }
        });
    }

    /**
     * 快速发布
     */
    @JavascriptInterface
    public void fastRelease(String  userName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MyCloudActivity.this, PublishActivity.class);
                startActivityForResult(intent,200);
            }
        });
    }

    /**
     * 返回
     */
    @JavascriptInterface
    public void back() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    // Once history is used up, an activity opened with a "uShort" extra starts
                    // MainActivity with action "main" before closing. Without that extra it just
                    // finishes.
                    if (TextUtils.isEmpty(getIntent().getStringExtra("uShort"))) {
                        finish();
                    } else {
                        Intent intent = new Intent(MyCloudActivity.this, MainActivity.class);
                        intent.putExtra("action", "main");
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 播放视频
     *
     * @param videoSrc 视频路径
     */
    @JavascriptInterface
    public void playVideo(final String videoSrc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //隐藏功能栏
                JCVideoPlayer.ACTION_BAR_EXIST = false;
                JCVideoPlayer.TOOL_BAR_EXIST = false;
                JCVideoPlayer.backPress();
                JCVideoPlayerStandard.startFullscreen(MyCloudActivity.this, JCVideoPlayerStandard.class, videoSrc, "");
            }
        });
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void checkLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent user = new Intent(MyCloudActivity.this, LoginActivity.class);
                startActivityForResult(user, 300);
            }
        });
    }

    /**
     * 跳转到H5商家后台
     */
    @JavascriptInterface
    public void JumpH5Admin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequstResultActivity.start(MyCloudActivity.this, "init_status", null);
            }
        });
    }

    /**
     * 显示一次
     *
     * @param isRemind 是否显示 0显示 1不显示
     */
    @JavascriptInterface
    public void remind(String isRemind) {
        this.isRemind = isRemind;
    }

    /**
     * 更换背景
     */
    @JavascriptInterface
    public void coverBackground() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View popJsView = LayoutInflater.from(MyCloudActivity.this).inflate(R.layout.activity_my_cloud_change_back, null);
                TextView mTvCloudChange = popJsView.findViewById(R.id.tv_cloud_change);
                TextView mTvCloudCancle = popJsView.findViewById(R.id.tv_cloud_cancle);
                PopupWindow downJsPop = new PopupWindow(popJsView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                downJsPop.setBackgroundDrawable(new BitmapDrawable());
                downJsPop.setFocusable(true);
                downJsPop.setOutsideTouchable(true);
                backgroundAlpha(0.6f);
                downJsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                //更换
                mTvCloudChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downJsPop.dismiss();
                        // CoverSelectionActivity is started without a request code, so its return
                        // does not reach onActivityResult.
                        startActivity(new Intent(MyCloudActivity.this, CoverSelectionActivity.class));
                    }
                });
                //取消
                mTvCloudCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downJsPop.dismiss();
                    }
                });
                downJsPop.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String action = intent.getStringExtra("action");
        if ("CBP".equals(action)) {//更换背景
            mWebView.reload();
        }
    }

    /**
     * h5 详情页菜单
     *
     * @param title     标题
     * @param picture   图片
     * @param url       分享的地址
     * @param infoId    id
     * @param type      类型
     * @param dataType  数据类型，1 时可删除
     * @param isMySite  是否属于我，0 时可删除
     */
    @JavascriptInterface
    public void detailMenu(final String title, final String picture, final String url, final String infoId, final String type, final String dataType, final String isMySite) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myCloudChageBackEntity = MyCloudChageBackEntity.getInstance();
                myCloudChageBackEntity.setTitle(title);
                myCloudChageBackEntity.setPicture(picture);
                myCloudChageBackEntity.setUrl(url);
                myCloudChageBackEntity.setInfoId(infoId);
                myCloudChageBackEntity.setType(type);
                myCloudChageBackEntity.setDataType(dataType);
                myCloudChageBackEntity.setIsMySite(isMySite);
                clickType = "js";
                popJsDetail();
            }
        });
    }

    /**
     * Builds the detail-page sheet with share, delete and cancel. The popup is local, so the field
     * downJsPop is left untouched.
     */
    private void popJsDetail() {
        View popJsView = LayoutInflater.from(this).inflate(R.layout.activity_my_cloud_detail_share, null);
        TextView mTvDetailShare = popJsView.findViewById(R.id.tv_detail_share);
        TextView mTvDetailDelete = popJsView.findViewById(R.id.tv_detail_delete);
        TextView mTvDetailCancle = popJsView.findViewById(R.id.tv_detail_cancle);
        View mDetailLine = popJsView.findViewById(R.id.pop_detail_line);
        PopupWindow downJsPop = new PopupWindow(popJsView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        downJsPop.setBackgroundDrawable(new BitmapDrawable());
        downJsPop.setFocusable(true);
        downJsPop.setOutsideTouchable(true);
        backgroundAlpha(0.6f);
        downJsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        //自己
        if (clickType.equals("ys")) {
            if (MyApplication.instance.isLogin && TextUtils.equals("" + MyApplication.instance.hmtUser.getUserid(), getIntent().getStringExtra("uName"))) {
                mDetailLine.setVisibility(View.VISIBLE);
                mTvDetailDelete.setVisibility(View.VISIBLE);
            } else {  //不是自己
                mDetailLine.setVisibility(View.GONE);
                mTvDetailDelete.setVisibility(View.GONE);
            }
        } else {
            if (MyApplication.instance.isLogin && myCloudChageBackEntity.getDataType().equals("1") && myCloudChageBackEntity.getIsMySite().equals("0")) {
                mDetailLine.setVisibility(View.VISIBLE);
                mTvDetailDelete.setVisibility(View.VISIBLE);
            } else {  //不是自己
                mDetailLine.setVisibility(View.GONE);
                mTvDetailDelete.setVisibility(View.GONE);
            }
        }
        mTvDetailShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downJsPop.dismiss();
                // Share uses mGetJsEntity for "ys". For "js" it builds a model from the detail
                // entity with an empty summary.
                if (clickType.equals("ys")) {
                    getJsInfo(mGetJsEntity);
                } else {
                    String title = myCloudChageBackEntity.getTitle();
                    String codePath = myCloudChageBackEntity.getUrl();
                    String shareImgUrl = myCloudChageBackEntity.getPicture();
                    String summray = "";
                    ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel(
                            title, codePath, shareImgUrl, summray, "NEWS", "share");
                    sharePop = ShareTools.share(MyCloudActivity.this, mTlBotton2, MyCloudActivity.this, model);
                }
            }
        });
        mTvDetailDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downJsPop.dismiss();
                deleteMine();
            }
        });
        mTvDetailCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downJsPop.dismiss();
            }
        });
        downJsPop.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Removes the shown item by infoId and type, taken from the source that matches clickType.
     */
    private void deleteMine() {
        String url = MyApplication.MY_CLOUD + "/phone/removeInfo.vhtm";
        Map<String, String> parms = new HashMap<String, String>();
        if (clickType.equals("ys")) {
            parms.put("infoId", mGetJsEntity.getInfoId());
            parms.put("type", mGetJsEntity.getType());
        } else {
            parms.put("infoId", myCloudChageBackEntity.getInfoId());
            parms.put("type", myCloudChageBackEntity.getType());
        }
        HttpManager.getInstance().post(url, parms, new BaseCallBack<ScanEntity2>() {
            @Override
            public void onFailure(int errorNo, Exception e) {
                ToastTools.show(MyCloudActivity.this, "网络不畅");
            }

            @Override
            public void onSuccess(ScanEntity2 data) {
                // Only state 0 counts as success here: the WebView steps back off the deleted
                // item's page and a toast confirms. Any other state is silent, and restoreDefault
                // uses state 1 for success instead.
                if (data.getState() == 0) {
                    mWebView.goBack();
                    ToastTools.show(MyCloudActivity.this, "删除成功");
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the back press, nothing else happens. Otherwise the logic
        // matches back(), except the plain case also calls super.onBackPressed().
        if (!JCVideoPlayer.backPress()) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("uShort"))) {
                    Intent intent = new Intent(MyCloudActivity.this, MainActivity.class);
                    intent.putExtra("action", "main");
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler covers the "more apps" items, the dial dialog, the top icons and both JS
        // popups, told apart by view id.
        switch (v.getId()) {
            //底部弹菜单
            case R.id.tv_mall:
                popClick("MALL");
                break;
            case R.id.tv_news:
                popClick("NEWS");
                break;
            case R.id.tv_shop:
                popClick("SHOPPING");
                break;
            case R.id.tv_hangye:
                popClick("TRADE");
                break;
            case R.id.tv_yunshuo:
                popClick("CLOUDY_SPEAKING");
                break;
            case R.id.tv_zhongduan:
                popClick("CHCI");
                break;
            //拨打电话
            case R.id.dialog_cancle:
                myDialog.dismiss();
                break;
            case R.id.dialog_confirm:
                myDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills the dialer with the store's number; the user still has to
                // press call.
                Uri data = Uri.parse("tel:" + entity.getResInfo().getMobilePhone());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.img_back:
                back();
                break;
            case R.id.img_share:
                // Marks the flow as native before the page is queried, so the popups read
                // mGetJsEntity and entity.
                clickType = "ys";
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    // loadUrl returns no value, so on versions below KitKat this branch opens no
                    // popup.
                    mWebView.loadUrl("javascript:getPcDetailURL()");
                } else {
                    mWebView.evaluateJavascript("javascript:getPcDetailURL()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // The script result is parsed as a GetJsEntity. A JSON null gives a
                            // null entity and nothing is shown. An htmlType of "0" opens the
                            // own-site menu; any other value opens the detail menu.
                            Gson gson = new Gson();
                            mGetJsEntity = gson.fromJson(value, new TypeToken<GetJsEntity>() {
                            }.getType());
                            if (mGetJsEntity != null) {
                                if (mGetJsEntity.getHtmlType().equals("0")) { //自己网页
                                    showJsPopWindow();
                                } else {
                                    //别人网页对自己的操作
                                    popJsDetail();
                                }

                            }
                        }
                    });
                }
                break;
            // Share from the site menu: "ys" shares the page's data through getJsInfo, and "js"
            // shares the site data pushed by the page through toShare.
            case R.id.pop_share:
                downJsPop.dismiss();
                if (clickType.equals("ys")) {
                    getJsInfo(mGetJsEntity);
                } else {
                    toShare();
                }
                break;
            case R.id.pop_restore_default:
                downJsPop.dismiss();
                restoreDefault();
                break;
            case R.id.pop_add_desktop:
                downJsPop.dismiss();
                getIcon();
                break;
            // Without a "uShort" extra this item only closes the popup. With it, the item opens
            // account switching when logged in, or login (request 300) when not.
            case R.id.pop_bottom:
                downJsPop.dismiss();
                if (!TextUtils.isEmpty(getIntent().getStringExtra("uShort"))) {
                    if (MyApplication.instance.isLogin) {
                        Intent exit = new Intent(this, AccountSwitches.class);
                        exit.putExtra("userName", MyApplication.instance.hmtUser.getNickname());
                        startActivity(exit);
                    } else {  //登录
                        Intent user = new Intent(this, LoginActivity.class);
                        startActivityForResult(user, 300);
                    }
                }
                break;
            case R.id.iKnow:
                topJsPop.dismiss();
                // Setting "1" stops onPageFinished from showing the overlay again while this
                // activity lives.
                isRemind = "1";
                break;
            case R.id.pop_shop_type:
                downJsPop.dismiss();
                if (clickType.equals("ys")) {
                    freeOpenAShop(mGetJsEntity.getShopType());
                } else {
                    freeOpenAShop(myCloudPopEntity.getShopType());
                }
                break;
            // Asks for READ_PHONE_STATE. Each result reported for that permission initialises the
            // EZ SDK and opens its login screen.
            case R.id.pop_look_store:
                //请求读取手机状态权限
                RxPermissionUtils.requestEach(this, new RxPermissionUtils.OnRequestPermissionListener() {
                    @Override
                    public void onRequestPermission(Permission permission) {
                        switch (permission.name) {
                            case Manifest.permission.READ_PHONE_STATE:
                                //商城登录萤石
                                NewApplication.instance.initEzSDK();
                                ActivityUtils.goToLoginAgain(MyCloudActivity.this);
                                break;
                        }
                    }
                }, Manifest.permission.READ_PHONE_STATE);
                break;
        }
    }

    /**
     * Shares the page's own data with an empty summary. Keeping the returned popup in sharePop
     * lets the share result callbacks dismiss it.
     */
    private void getJsInfo(GetJsEntity mGetJsEntity) {
        String title = mGetJsEntity.getTitle();
        String codePath = mGetJsEntity.getShareUrl();
        String shareImgUrl = mGetJsEntity.getPicture();
        String summray = "";
        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel(
                title, codePath, shareImgUrl, summray, "NEWS", "share");
        sharePop = ShareTools.share(MyCloudActivity.this, mTlBotton2, MyCloudActivity.this, model);
    }

    /**
     * Asks the server to restore the default template for this user. State 1 hides the title bar
     * and reloads the page; any other state shows the server's message.
     */
    private void restoreDefault() {
        String url = MyApplication.MY_CLOUD + "/phone/defaultMoban.vhtm";
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("username", getUName);
        HttpManager.getInstance().post(url, parms, new BaseCallBack<ScanEntity2>() {
            @Override
            public void onFailure(int errorNo, Exception e) {
                ToastTools.show(MyCloudActivity.this, "网络不畅");
            }

            @Override
            public void onSuccess(ScanEntity2 data) {
                if (data.getState() == 1) {
                    rlTop.setVisibility(View.GONE);
                    mWebView.reload();
                    ToastTools.show(MyCloudActivity.this, "恢复成功");
                } else {
                    ToastTools.show(MyCloudActivity.this, data.getStateInfo());
                }
            }
        });
    }

    /**
     * Unlike the other share paths, this one uses the site content as the summary.
     */
    private void toShare() {
        String title = myCloudPopEntity.getSiteName();
        String codePath = myCloudPopEntity.getShareUrl();
        String shareImgUrl = myCloudPopEntity.getPicture();
        String summray = myCloudPopEntity.getSiteContent();
        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel(
                title, codePath, shareImgUrl, summray, "NEWS", "share");
        sharePop = ShareTools.share(MyCloudActivity.this, mTlBotton2, MyCloudActivity.this, model);
    }

    /**
     * “更多应用”弹窗点击操作事件
     *
     * @param sType 不同的操作
     */
    private void popClick(String sType) {
        //埋点：智能云硬盘 1101
        TreasureExploreUtils.INSTANCE.explore(1101);
        PlatFormChange.changePlatForm(this, sType);
        if (downPop != null && downPop.isShowing()) {
            downPop.dismiss();
        }
    }

    /**
     * 拨号
     */
    private void showDialog() {
        // A new dialog is built on each call and stored in myDialog, so the onClick cases for the
        // dialog's ids dismiss the latest one.
        myDialog = new Dialog(this, R.style.MyDialogStyle);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.r_dialogview);
        TextView dContent = (TextView) myDialog
                .findViewById(R.id.dialog_content);
        TextView dCancle = (TextView) myDialog
                .findViewById(R.id.dialog_cancle);
        TextView dConfirm = (TextView) myDialog
                .findViewById(R.id.dialog_confirm);
        dCancle.setOnClickListener(this);
        dConfirm.setOnClickListener(this);
        dContent.setText(entity.getResInfo().getMobilePhone());
        ViewGroup.LayoutParams lp = dContent.getLayoutParams();
        // Layout params heights are in pixels, so the number text is 160 px tall whatever the
        // screen density.
        lp.height = 160;
        dContent.setLayoutParams(lp);
        dCancle.setText("取消");
        dConfirm.setText("呼叫");
        myDialog.show();
    }


    /**
     * 登录、发布及选图回来以后
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code except 303 is handled only when a result intent came back. A login or
        // publish screen that returns no data therefore changes nothing here.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // After a successful login started by the online-consult tab, the consult is opened,
            // the user id for the space is recomputed and the page is reloaded with the login
            // ticket.
            if (requestCode == 100 && resultCode == RESULT_OK) {
                String id = "" + entity.getResInfo().getId();
                ContactSellerUtils.contactSller(this, id);
                // Keeps the "uName" extra when it is non-empty and differs from the logged-in id;
                // otherwise uses the logged-in id. For example, an empty extra with logged-in user
                // 42 gives "42".
                if (!TextUtils.isEmpty(getIntent().getStringExtra("uName")) && !TextUtils.equals("" + MyApplication.instance.hmtUser.getUserid(),
                        getIntent().getStringExtra("uName"))) {
                    getUName = getIntent().getStringExtra("uName");
                } else {
                    getUName = "" + MyApplication.instance.hmtUser.getUserid();
                }
                mWebView.loadUrl("http://" + entity.getResInfo().getLocalUrl() + "?SSOID=" + MyApplication.instance.getTicketKey());
                // History is cleared 1000 ms after the reload starts, so back navigation begins at
                // the logged-in page rather than the pages seen before login.
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.clearHistory();
                    }
                }, 1000);
            }
            //去发布
            if (requestCode == 200) {
                mWebView.reload();
            }
            //去登陆
            if (requestCode == 300) {
                mWebView.loadUrl("http://" + entity.getResInfo().getLocalUrl() + "?SSOID=" + MyApplication.instance.getTicketKey());
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.clearHistory();
                    }
                }, 1000);
            }
        }

        //H5 选图
        if (requestCode == 303) {
            // Returns when no chooser callback is pending, for example when the picker was opened
            // some other way.
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            Uri result;
            // A cancelled pick or a missing intent still delivers null. The pending callback is
            // always answered, so the page can open the chooser again.
            if (data == null || resultCode != RESULT_OK) {
                result = null;
            } else {
                result = data.getData();
            }
            // The array callback from onShowFileChooser takes priority; onActivityResultAboveL
            // answers it and clears it.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @Override
    public void process(String platForm, Object transferObj) {
        //其他的平台的分享
        if ("HMCOUDY".equals(platForm)) {
            if (!MyApplication.instance.isLogin) {
                Intent user = new Intent(this, LoginActivity.class);
                user.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivityForResult(user, 300);
            } else {
                Intent intent = new Intent(this, ShareToChooseActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivity(intent);
            }
        } else {
            ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) transferObj;
            ShareTools.shareURL(platForm, model, this);
        }
    }

    @Override
    public void processMore(String platForm, Object transferObj) {
        ShareTools.shareSystem(this, transferObj.toString());
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Each ShareSDK result shows a toast where applicable, then closes the share popup.
        ToastTools.show(this, "分享成功");
        dismissSharePop();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastTools.show(this, "分享失败");
        dismissSharePop();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        dismissSharePop();
    }

    /**
     * 取消分享弹窗口
     */
    private void dismissSharePop() {
        // Clearing sharePop after dismissal makes a repeated result callback do nothing.
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
            sharePop = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every video player whenever the activity pauses, so playback stops when the
        // user leaves.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference; only a reference to
        // this instance is cleared.
        if (myCloudActivity == this) {
            myCloudActivity = null;
        }
        // Stops loading and detaches both clients before destroy, so no callback reaches the
        // activity afterwards. Cookies are then cleared, which drops any page session held in
        // them.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
            CookieUtils.clearCookies(this);
        }
    }

    /**
     * 使用老的webview
     */
    private void initOldWebView() {
        // Configures the WebView, installs the bridge and clients, then loads the space URL taken
        // from entity.
        WebSettings settings = mWebView.getSettings();
        //	设置是否允许执行JavaScript脚本，默认false
        settings.setJavaScriptEnabled(true);
        //	设置是否支持缩放，默认true
        settings.setSupportZoom(true);
        //设置是否显示WebView的内置缩放控件
        settings.setBuiltInZoomControls(true);
        //设置是否禁止显示内置缩放控件
        settings.setDisplayZoomControls(false);
        //	缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //添加js的接口，让h5和android都可以调用
        mWebView.addJavascriptInterface(this, "webJs");
        //滚动条覆盖在内容外侧
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebChromeClient(new WebChromeClient() {
            /**
             * 截获Confirm
             */
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                try {
                    Gson gson = new Gson();
                    mGetJsEntity = gson.fromJson(message, new TypeToken<GetJsEntity>() {
                    }.getType());
                    getJsInfo(mGetJsEntity);
                } catch (Exception e) {

                }
                return super.onJsConfirm(view, url, message, result);
            }

            /**
             * 截获onShowFileChooser
             */
            //For Android  >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // Keeps the callback for onActivityResult. Returning true tells WebView the app
                // will answer it.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

            /**
             * 截获openFileChooser
             */
            //For Android  >= 4.1
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }
        });

        //shouldOverrideUrlLoading：当一个新的url加载到webView的时候被调用
        //onPageStarted：当webView加载页面资源时会回调
        //onPageFinished：  当webview加载页面结束时会回调
        //onReceivedSslError：当加载资源过程出现https错误就会回调这个方法
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means one of the UrlUtils helpers handled the URL itself.
                // Returning false lets the WebView load it. The space's own base URL is passed so
                // foreign pages can be told apart.
                return UrlUtils.checkIsHmUrl(url, MyCloudActivity.this)
                        || UrlUtils.openForeignPage(url, "http://" + entity.getResInfo().getLocalUrl(), MyCloudActivity.this);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The share button cannot be tapped between the start and the finish of a page
                // load.
                imgShare.setClickable(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //第一次显示
                if (!TextUtils.isEmpty(isRemind) && TextUtils.equals(isRemind, "0")) {
                    isFirstShow();
                }
                imgShare.setClickable(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes WebView abort any load with a certificate error instead of
                // continuing.
                handler.cancel();// 拒绝证书有误的连接
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the page is stopped and the view is blanked.
                view.stopLoading();
                view.clearView();
            }
        });
        // A login ticket, when present, is appended as the SSOID query parameter.
        if (MyApplication.instance.getTicketKey() != null) {
            mWebView.loadUrl("http://" + entity.getResInfo().getLocalUrl() + "?SSOID=" + MyApplication.instance.getTicketKey());
        } else {
            mWebView.loadUrl("http://" + entity.getResInfo().getLocalUrl());
        }
    }

    private void openImageChooserActivity() {
        // Opens the image picker with result code 303, which onActivityResult answers.
        SelectPicUtils.selectPicLocal(this, 0, 303);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Permission request 0 reopens the picker with the same arguments, but only when
                // the first result is a grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.selectPicLocal(this, 0, 303);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Answers the array callback only for request 303.
        if (requestCode != 303 || uploadMessageAboveL == null)
            return;
        // Stays null unless the pick succeeded, so a cancel sends null to the page.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple picked items arrive as clip data, one Uri per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string, when present, replaces the clip results with a single Uri. For
                // example, two clip items plus a data string give a one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        // The callback is cleared after one answer, so the next chooser request starts fresh.
        uploadMessageAboveL = null;
    }
}
