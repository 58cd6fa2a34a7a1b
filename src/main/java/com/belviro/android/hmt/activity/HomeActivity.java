/*
 * Runs the main tabbed screen: a ViewPager of three fragments (recent messages, contacts, groups),
 * four tab indicators, a title bar and two popup menus. The service tab opens a separate activity
 * instead of a page. At start it sends three HTTP requests: badge counts, custom expressions and
 * dynamic expressions. Each result comes back through onReceiveMsg, and the status code (0, 100 or
 * 200) picks the handler. Connection events arrive through EventBus and update the reconnect
 * banner and each fragment's netState. A handler runnable, steered by the shared StopNumber field,
 * swaps an animation between two images every ten seconds.
 */
package com.belviro.android.hmt.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.example.com.belviro.R;
import com.google.gson.Gson;
import com.markmao.pulltorefresh.widget.XScrollView;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.DownLoadCodeActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.RequestPermissionUtils;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.hmt.entity.DynamicEntity;
import com.belviro.android.hmt.entity.DynamicRecEntity;
import com.belviro.android.hmt.entity.ExhibitionRoot;
import com.belviro.android.hmt.entity.GetCustomNetEntity;
import com.belviro.android.hmt.entity.LocalCustomExpressions;
import com.belviro.android.hmt.fragment.ApplicationCenterFragment;
import com.belviro.android.hmt.fragment.ContactPersonFragment;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.fragment.SchoolingFragment;
import com.belviro.android.hmt.fragment.ServiceProviderFragment;
import com.belviro.android.hmt.task.CheckMessageSendOk;
import com.belviro.android.hmt.util.CustomNetDBUtils;
import com.belviro.android.hmt.util.DynamicDBUtils;
import com.belviro.android.hmt.util.IncreateVersionUtils;
import com.belviro.android.hmt.util.MessageListener;
import com.belviro.android.hmt.util.NetworkUtils;
import com.belviro.android.hmt.view.HomeTabIndicator;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.MainActivity;
import com.belviro.android.tradecircle.activity.ExhibitionActivity;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.IncrementUpdateTips;
import com.belviro.hmt.pojo.IncrementUpdateVo;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

/**
 * Acts as listener for page changes, clicks, scroll-view refresh and JSON responses. The
 * scroll-view callbacks and most JsonInterface overloads are left empty, so only
 * onReceiveMsg(Object, int) reacts to HTTP results.
 */
public class HomeActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, XScrollView.IXScrollViewListener, JsonInterface {

    /**
     * Assigned to the running instance in onCreate so other code can reach this screen statically.
     */
    public static HomeActivity homeActivity;

    private ViewPager viewPager;
    private List<HomeTabIndicator> homeTabIndicators;
    /**
     * Holds the pages in adapter order: index 0 recentContactFragment, 1 contactPersonFragment, 2
     * myGroupFragment. The same index selects the title in topTitle and the indicator in
     * homeTabIndicators.
     */
    private List<BaseFragment> fgList;
    /**
     * All five are created in initData, but only recentContactFragment, createFragment's siblings
     * added to fgList become pages; createFragment is never assigned here.
     */
    public BaseFragment applicationCenterFragment, recentContactFragment, createFragment, myGroupFragment, serviceProviderFragment;
    public ContactPersonFragment contactPersonFragment;

    private FragmentManager fragmentManager;

    /**
     * Kept in homeTabIndicators in the order recent, contact, internal, service, so indexes 0 to 2
     * match pages and index 3 means the service tab.
     */
    private HomeTabIndicator contactIndicator, internalIndicator, recentIndicator, appIndicator, serviceIndicator;

    private ImageView img_popup;
    /**
     * rlftf belongs to popupViewSchooling; every other field on this line belongs to popupView,
     * apart from rlReconnectNet, which is the banner in the main layout.
     */
    private RelativeLayout rlScanAddFriend, rlPersonal, rlChange, rlInvite, rlExit, rlAdd, rlCustomer, rlftf, rlReconnectNet;
    /**
     * Rows of the group popup, shown when the title reads the group tab title.
     */
    private RelativeLayout rlPersonalSchooling, rlChangeSchooling, rlAddSchooling, rlExitSchooling;
    private View popupView, popupViewSchooling;

    private LinearLayout lyBack, ll_top;
    private TextView tv_top;
    private PopupWindow popupWindow;
    private ConnectivityManager cm;
    private AlertDialog dialog;
    private ImageView ImageViewF, ImageViewT;
    private TextView textView_news;
    /**
     * Assigned in addIcon from Dbutils before the expression query runs.
     */
    public DbManager dm;//数据库管理类
    /**
     * Starts empty and is replaced by the result of the addIcon query. If that query throws, it
     * keeps its previous value.
     */
    public List<LocalCustomExpressions> mCusExpreImgUrlList = new ArrayList<>();
    /**
     * Runs MyRunnable on the main thread; onDestroy clears all its callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * State for MyRunnable: 1 means animate ImageViewF next, 2 means animate ImageViewT next, 0
     * means skip animating but keep rescheduling. Selecting page 0 sets 2; selecting any other
     * page sets 0.
     */
    private int StopNumber = 1;


    /**
     * Holds ImageViewF's tween while it runs; set to null when leaving page 0 through the contact
     * tab or a page change.
     */
    Animation animation;

    /**
     * Indexed by page position; page 0 gets an empty title, as iconSelect also sets for the recent
     * tab.
     */
    private String[] topTitle = new String[]{"", "联系人", "集群"};
    /**
     * Sum of the three badge counts from the latest badge response.
     */
    private int count = 0;

    public static boolean dialogIsShow = false;

    /**
     * Used both as the response status of the dynamic-expression request and as the permission
     * code for downloading its images. The value minus 100 (100) is the permission code for
     * fetching the list, and 300 is the camera code.
     */
    protected final int CODE_GET_DYNAMIC_LIST = 200;


    /**
     * The order matters: views and popup rows are looked up and fgList and homeTabIndicators are
     * created before initData, which fills those lists and attaches listeners to those views.
     * EventBus registration comes last, after everything the handlers touch exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hmt_home);
        ShareSDK.initSDK(this);
        // The first animation tick comes after 1000 ms; MyRunnable then reposts itself every 10000
        // ms.
        mHandler.postDelayed(new MyRunnable(), 1000);

        viewPager = (ViewPager) findViewById(R.id.fl_container);
        rlReconnectNet = (RelativeLayout) findViewById(R.id.rl_reconnect_net);

        homeTabIndicators = new ArrayList<>();
        contactIndicator = (HomeTabIndicator) findViewById(R.id.tab_contact);
        internalIndicator = (HomeTabIndicator) findViewById(R.id.tab_internal);
        recentIndicator = (HomeTabIndicator) findViewById(R.id.tab_rencent);
        serviceIndicator = (HomeTabIndicator) findViewById(R.id.tab_servic);

        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        tv_top = (TextView) findViewById(R.id.top_tv);

        img_popup = (ImageView) findViewById(R.id.top_iv_right);
        // Both popup layouts are inflated once and reused; popupWindow only wraps whichever one is
        // chosen.
        popupViewSchooling = View.inflate(HomeActivity.this, R.layout.html_home_schooling_popup, null);
        popupView = View.inflate(HomeActivity.this, R.layout.hmt_home_popup, null);

        rlPersonal = (RelativeLayout) popupView.findViewById(R.id.rl_personal);
        rlScanAddFriend = (RelativeLayout) popupView.findViewById(R.id.rl_scan_add_friend);
        rlChange = (RelativeLayout) popupView.findViewById(R.id.rl_change);
        rlInvite = (RelativeLayout) popupView.findViewById(R.id.rl_invent);
        rlAdd = (RelativeLayout) popupView.findViewById(R.id.rl_add);
        rlftf = (RelativeLayout) popupViewSchooling.findViewById(R.id.rl_ftf);
        rlExit = (RelativeLayout) popupView.findViewById(R.id.rl_exit);
        rlCustomer = (RelativeLayout) popupView.findViewById(R.id.rl_customer);
        rlPersonalSchooling = (RelativeLayout) popupViewSchooling.findViewById(R.id.rl_personalS);
        rlChangeSchooling = (RelativeLayout) popupViewSchooling.findViewById(R.id.rl_changeS);
        rlAddSchooling = (RelativeLayout) popupViewSchooling.findViewById(R.id.rl_addS);

        ll_top = (LinearLayout) findViewById(R.id.include);

        ImageViewF = (ImageView) findViewById(R.id.fragment_Iv);
        ImageViewT = (ImageView) findViewById(R.id.tween_Iv);
        textView_news = (TextView) findViewById(R.id.tab_servic_count);

        fgList = new ArrayList<>();
        // Published before initData and the network calls so that static access finds a live
        // instance.
        homeActivity = this;
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        CheckMessageSendOk.checkSend();

        initData();
        init();
        getCustomList();
        // Passes code 100. onRequestPermissionsResult maps that code back to getDynamicList, so
        // the list is fetched either here or from the permission result.
        boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, CODE_GET_DYNAMIC_LIST - 100);
        if (hasPermission) getDynamicList();
        // Lets onDisconnect and onSuccessConnect receive connection events on the main thread;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * The toast appears when the grant array is empty or the first result is a denial, but the
     * switch still runs afterwards. For example, a denied code 100 still calls getDynamicList, and
     * a denied code 300 calls startScan, which checks the permission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            ToastTools.show("权限开启失败！");
        switch (requestCode) {
            // Code 100 comes from onCreate, 200 from the dynamic-save completion callback, and 300
            // from startScan.
            case (CODE_GET_DYNAMIC_LIST - 100):
                getDynamicList();
                break;
            case (CODE_GET_DYNAMIC_LIST):
                DynamicDBUtils.checkAndDownLoad();
                break;
            case 300:
                startScan();
                break;
        }
    }

    /**
     * Requests the newest badge counts from the exhibition host with status 0. onReceiveMsg uses
     * the result to show or hide the badge on the service tab.
     */
    private void init() {
        String url = "/phone/tipsBadge/getNewest.do";
        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + url);
        params.addQueryStringParameter("wd", "xUtils");
        // Status 0 passed here is what sends the ExhibitionRoot response to the badge branch of
        // onReceiveMsg.
        PostEntity<ExhibitionRoot> mPost = new PostEntity(this, 0, ExhibitionRoot.class, params);
        HttpUtils.getInstance().postEntity(mPost);
    }

    /**
     * Builds the fragments and indicators, chooses the starting tab from the "page" extra, loads
     * that fragment's data and wires every click listener. It first cancels notification id 1 and
     * clears MessageListener.messageListener.
     */
    public void initData() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1);
        MessageListener.messageListener = null;

        fragmentManager = getSupportFragmentManager();

        applicationCenterFragment = new ApplicationCenterFragment();
        recentContactFragment = new MessageFragment();
        contactPersonFragment = new ContactPersonFragment();
        // Requires MyApplication to hold a current user; the contact fragment receives that user's
        // name before it is shown.
        contactPersonFragment.user = MyApplication.instance.getCurrentUser().getName();
        myGroupFragment = new SchoolingFragment();
        serviceProviderFragment = new ServiceProviderFragment();
        ((ServiceProviderFragment) serviceProviderFragment).setType(1);

        // The order of these adds fixes the page positions that onPageSelected, iconSelect and
        // topTitle rely on.
        fgList.add(recentContactFragment);
        fgList.add(contactPersonFragment);
        fgList.add(myGroupFragment);

        // Four indicators but three pages; index 3 is the service tab, and iconSelect turns it
        // into an activity launch instead of a page.
        homeTabIndicators.add(recentIndicator);
        homeTabIndicators.add(contactIndicator);
        homeTabIndicators.add(internalIndicator);
        homeTabIndicators.add(serviceIndicator);

        recentIndicator.setImageIcon(R.mipmap.yunshuo_check);
        recentIndicator.setTvTheme("云说");

        //联系人
        contactIndicator.setImageIcon(R.mipmap.contacts_check_no);
        contactIndicator.setTvTheme("联系人");

        //集群
        internalIndicator.setImageIcon(R.mipmap.cluster_check_no);
        internalIndicator.setTvTheme("集群");

        serviceIndicator.setImageIcon(R.mipmap.business_no);
        serviceIndicator.setTvTheme("商圈");


        // The extra defaults to 0 and must be 0 to 2, because it indexes the three-entry fgList
        // and topTitle. For example, page=1 highlights the contact indicator, sets topTitle[1] and
        // calls getServerData on contactPersonFragment.
        int curPosition = getIntent().getIntExtra("page", 0);
        homeTabIndicators.get(curPosition).setTabSelect(true);
        tv_top.setText(topTitle[curPosition]);
        fgList.get(curPosition).getServerData();
        // The adapter reads fgList on demand, so fgList must be complete before this line.
        viewPager.setAdapter(new HmtVpAdapter(fragmentManager));

        // Page changes are routed to onPageSelected, which keeps indicators, icons and animations
        // in step with swipes.
        viewPager.setOnPageChangeListener(this);
        contactIndicator.setOnClickListener(this);
        recentIndicator.setOnClickListener(this);
        serviceIndicator.setOnClickListener(this);
        internalIndicator.setOnClickListener(this);
        lyBack.setOnClickListener(this);
        img_popup.setOnClickListener(this);
        rlPersonal.setOnClickListener(this);
        rlScanAddFriend.setOnClickListener(this);
        rlAdd.setOnClickListener(this);
        rlChange.setOnClickListener(this);
        rlInvite.setOnClickListener(this);
        rlExit.setOnClickListener(this);
        rlftf.setOnClickListener(this);
        rlCustomer.setOnClickListener(this);
        rlReconnectNet.setOnClickListener(this);

        rlPersonalSchooling.setOnClickListener(this);
        rlChangeSchooling.setOnClickListener(this);
        rlAddSchooling.setOnClickListener(this);

        // Either way the reconnect banner starts hidden; only when the client is not connecting is
        // NetworkUtils.reConnect started.
        if (Client.INSTANCE.isConnecting()) {
            rlReconnectNet.setVisibility(View.GONE);
        } else {
            rlReconnectNet.setVisibility(View.GONE);
            NetworkUtils.reConnect();
        }
    }


    /**
     * Accepts either a view id or a page position, so onClick (ids) and onPageSelected (positions
     * 0 to 3) share it. For example, onPageSelected(2) clears all four highlights, highlights the
     * internal indicator and sets the group title.
     */
    public void iconSelect(int tabId) {
        // For the service tab the highlights are left as they are, so the current tab stays marked
        // while ExhibitionActivity opens on top.
        if (tabId != R.id.tab_servic && tabId != 3) {
            contactIndicator.setTabSelect(false);
            internalIndicator.setTabSelect(false);
            recentIndicator.setTabSelect(false);
            serviceIndicator.setTabSelect(false);
        }
        if (tabId == R.id.tab_contact || tabId == 1) {
            contactIndicator.setTabSelect(true);
            tv_top.setText("联系人");
        }
        if (tabId == R.id.tab_internal || tabId == 2) {
            internalIndicator.setTabSelect(true);
            tv_top.setText("集群");
        }
        if (tabId == R.id.tab_rencent || tabId == 0) {
            recentIndicator.setTabSelect(true);
            tv_top.setText("");
        }
        // The service tab opens ExhibitionActivity and hides the badge count instead of switching
        // page.
        if (tabId == R.id.tab_servic || tabId == 3) {
            Intent intent = new Intent(HomeActivity.this, ExhibitionActivity.class);
            startActivity(intent);
            textView_news.setVisibility(View.GONE);
        }

    }

    /**
     * Converts dp to pixels with the display density, adding 0.5 before the int cast. At density
     * 3.0, 40 dp gives 120.5 and then 120. The cast truncates toward zero, so -105 dp gives -314.5
     * and then -314.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Dims the activity window to alpha 0.8 while the popup is open and restores 1.0 when it
     * closes. It must run after popupWindow is assigned, because it installs the dismiss listener
     * on that instance.
     */
    public void setWindowBackground() {
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.8f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Dismisses any earlier popup so only one is open, then builds a focusable wrap-content popup
     * around the given content view. The x offset is the screen width minus 138 dp minus 8 dp. At
     * 1080 px and density 3.0 that is 1080 - 414 - 24 = 642 px, placing the popup under ll_top
     * near the right edge.
     */
    public void popupWindow(View view, View popupView) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] loaction = new int[2];
        view.getLocationInWindow(loaction);
        int i = loaction[0] + dip2px(HomeActivity.this, -105);
        int i1 = loaction[1] + dip2px(HomeActivity.this, 40);
        setWindowBackground();
        int marginLeft = getsreenWidth() - dip2px(HomeActivity.this, 138) - dip2px(HomeActivity.this, 8);
        // The popup views are reused, so the customer row's visibility is reset on every open:
        // hidden when the title is the contact tab title, shown otherwise.
        if (tv_top.getText().toString().equals("联系人")) {
            rlCustomer.setVisibility(View.GONE);
        } else {
            rlCustomer.setVisibility(View.VISIBLE);
        }
        popupWindow.showAsDropDown(ll_top, marginLeft, 0);
    }

    /**
     * Returns the width in pixels of the default display.
     */
    private int getsreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Closes any open popup before opening the people search with pageType "addFriend".
     */
    public void skipToSearchPage() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        Intent intent = new Intent(this, SearchPeopleActivity.class);
        intent.putExtra("pageType", "addFriend");
        startActivity(intent);
    }

    /**
     * Sets the client's self-exit flag, sends a logout Call, broadcasts the logout action, clears
     * the user and returns to MainActivity with action "main". The Call is built before clearUser,
     * so it carries the ticket key of the session being closed.
     */
    public void logout() {
        Client.INSTANCE.setSelftExit(true);
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "userAction", "logout", new Class<?>[]{}, new Object[]{}, MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, true);
        Intent intent = new Intent();
        intent.setAction("com.belviro.ReleaseListActivity.logout");
        sendBroadcast(intent);
        MyApplication.instance.clearUser();

        Intent exit = new Intent(this, MainActivity.class);
        exit.putExtra("action", "main");
        startActivity(exit);
        finish();
    }

    public void reConnectNet() {


    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Position 0 cancels notification 1, sets StopNumber to 2 so the next tick animates
     * ImageViewT, and hides both images. Any other position sets StopNumber to 0, clears both
     * animations and removes the images from layout.
     */
    @Override
    public void onPageSelected(int position) {
        iconSelect(position);

        if (position == 0) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.cancel(1);
            StopNumber = 2;
            ImageViewF.setVisibility(View.INVISIBLE);
            ImageViewT.setVisibility(View.INVISIBLE);
            setSelectStatus(0);
        } else {
            if (position == 1) {
                setSelectStatus(1);
            }
            if (position == 2) {
                setSelectStatus(2);
            }
            ImageViewF.clearAnimation();
            // With StopNumber at 0, MyRunnable keeps rescheduling but starts nothing until page 0
            // sets it back to 2.
            StopNumber = 0;
            ImageViewF.clearAnimation();
            ImageViewT.clearAnimation();
            ImageViewT.setVisibility(View.GONE);
            ImageViewF.setVisibility(View.GONE);
            animation = null;
        }
        if (position == 3 && fgList.get(3).netState == 1 && ((ServiceProviderFragment) serviceProviderFragment).getAdapter() == null) {
            fgList.get(3).getServerData();
            fgList.get(3).netState = 0;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Coming back to this screen on page 0 hides both images again, as page selection would.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (viewPager.getCurrentItem() == 0) {
            ImageViewF.setVisibility(View.INVISIBLE);
            ImageViewT.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Each popup row starts its screen and then dismisses popupWindow; those rows can only be
     * clicked while a popup is shown. Tab clicks repeat the page-change handling and then call
     * setCurrentItem, which also fires onPageSelected when the page actually changes. The service
     * tab never changes page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.top_iv_right:
                // The title decides which popup opens: the group title opens the group popup, any
                // other title the general one.
                if (tv_top.getText().toString().equals("集群")) {
                    popupWindow(img_popup, popupViewSchooling);
                } else {
                    popupWindow(img_popup, popupView);
                }

                break;
            case R.id.rl_personal:
                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                intent.putExtra("action", "personCenter");
                startActivity(intent);
                popupWindow.dismiss();
                break;
            case R.id.rl_scan_add_friend:
                // startScan either opens the capture screen or, without camera permission, leaves
                // the work to code 300.
                startScan();

                popupWindow.dismiss();
                break;
            case R.id.rl_change:
                Intent intent1 = new Intent(HomeActivity.this, AccountSwitches.class);
                startActivity(intent1);
                popupWindow.dismiss();
                break;
            case R.id.rl_invent:
                Intent inviteIntent = new Intent(HomeActivity.this, InviteContactActivity.class);
                startActivity(inviteIntent);
                popupWindow.dismiss();
                break;
            case R.id.rl_add:
                Intent addFirendIntent = new Intent(HomeActivity.this, NewAddFriendActivity.class);
                startActivity(addFirendIntent);
                popupWindow.dismiss();
                break;
            case R.id.rl_customer:
                startActivity(new Intent(HomeActivity.this, CustomerActivity.class));
                popupWindow.dismiss();
                break;
            case R.id.rl_exit:
                Intent addIntent = new Intent(HomeActivity.this, DownLoadCodeActivity.class);
                startActivity(addIntent);
                popupWindow.dismiss();
                break;
            case R.id.tab_contact:
                setSelectStatus(1);
                ImageViewF.clearAnimation();
                StopNumber = 0;
                ImageViewF.clearAnimation();
                ImageViewT.clearAnimation();
                ImageViewT.setVisibility(View.GONE);
                ImageViewF.setVisibility(View.GONE);
                animation = null;
                iconSelect(R.id.tab_contact);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab_internal:
                setSelectStatus(2);
                ImageViewF.clearAnimation();
                ImageViewT.clearAnimation();
                StopNumber = 0;
                ImageViewT.setVisibility(View.GONE);
                ImageViewF.setVisibility(View.GONE);
                iconSelect(R.id.tab_internal);
                viewPager.setCurrentItem(2);
                break;
            case R.id.tab_rencent:
                StopNumber = 2;
                ImageViewF.setVisibility(View.INVISIBLE);
                ImageViewT.setVisibility(View.INVISIBLE);
                iconSelect(R.id.tab_rencent);
                setSelectStatus(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_servic:
                ImageViewF.clearAnimation();
                ImageViewT.clearAnimation();
                StopNumber = 0;
                ImageViewT.setVisibility(View.GONE);
                ImageViewF.setVisibility(View.GONE);
                iconSelect(R.id.tab_servic);
                break;
            case R.id.rl_ftf:
                Intent intent2 = new Intent(HomeActivity.this, FaceToFaceActivity.class);
                startActivity(intent2);
                popupWindow.dismiss();
                break;
            // If the client holds no server basic data, all app data is cleared and the user
            // returns to login; otherwise a reconnect is attempted.
            case R.id.rl_reconnect_net:
                if (Client.INSTANCE.getServerBasicData() == null) {
                    MyApplication.instance.clearAll();
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    finish();
                } else {
                    NetworkUtils.reConnect();
                }
                break;
            case R.id.rl_personalS:
                Intent intent3 = new Intent(this, CreateGroupActivity.class);
                startActivity(intent3);
                popupWindow.dismiss();
                break;
            case R.id.rl_changeS:
                Intent intent4 = new Intent(this, SearchGroupActivity.class);
                startActivity(intent4);
                popupWindow.dismiss();
                break;
            case R.id.rl_addS:
                Intent intent5 = new Intent(this, GroupNotice.class);
                startActivity(intent5);
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Opens the capture screen only when the camera permission check with code 300 passes.
     * onRequestPermissionsResult calls this method again for code 300, so the check runs a second
     * time.
     */
    private void startScan() {
        boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.CAMERA, 300);
        if (hasPermission) {
            Intent faceIntent = new Intent(HomeActivity.this, MipcaActivityCapture.class);
            startActivity(faceIntent);
        }
    }

    /**
     * Swaps indicator icons for positions 0 to 2; any other value changes nothing. Only case 2
     * also resets the service icon.
     */
    public void setSelectStatus(int image) {
        switch (image) {
            case 0:
                recentIndicator.setImageIcon(R.mipmap.yunshuo_check);
                contactIndicator.setImageIcon(R.mipmap.contacts_check_no);
                internalIndicator.setImageIcon(R.mipmap.cluster_check_no);
                break;
            case 1:
                recentIndicator.setImageIcon(R.mipmap.yunshuo_check_no);
                contactIndicator.setImageIcon(R.mipmap.hmt_contact);
                internalIndicator.setImageIcon(R.mipmap.cluster_check_no);
                break;
            case 2:
                recentIndicator.setImageIcon(R.mipmap.yunshuo_check_no);
                contactIndicator.setImageIcon(R.mipmap.contacts_check_no);
                internalIndicator.setImageIcon(R.mipmap.hmt_group);
                serviceIndicator.setImageIcon(R.mipmap.business_no);
                break;
        }
    }

    /**
     * Called on the main thread from onDisconnect.
     */
    public void disconnectUI() {//连接不可用
        rlReconnectNet.setVisibility(View.GONE);
    }

    /**
     * Sets netState to 1 on every page fragment so each knows the connection came back, then hides
     * the reconnect banner.
     */
    public void successConnectUI() {//连接可用
        for (BaseFragment basefragment : fgList) {
            basefragment.netState = 1;
        }
        if (viewPager.getCurrentItem() == 3 && fgList.get(3).netState == 1 && ((ServiceProviderFragment) serviceProviderFragment).getAdapter() == null) {
            fgList.get(3).getServerData();
            fgList.get(3).netState = 0;
        }
        rlReconnectNet.setVisibility(View.GONE);
    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onReceiveMsg(Object t) {

    }

    /**
     * The status value names the request: 0 is the badge request from init, 100 is getCustomList
     * and 200 is getDynamicList.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        Log.d("", "");
        if (status == 0 && t instanceof ExhibitionRoot) {
            ExhibitionRoot root = (ExhibitionRoot) t;
            // If all three badges are absent the count is hidden. Otherwise missing badges count
            // as 0. For example, circle 2, subject absent and exhibition 3 give 5 and show the
            // badge; present badges that add up to 0 hide it.
            if (root.getResInfo().getExhibitionTipsBadge() == null && root.getResInfo().getSubjectTipsBadge() == null && root.getResInfo().getCircleTipsBadge() == null) {
                textView_news.setVisibility(View.GONE);
            } else {
                count = (root.getResInfo().getCircleTipsBadge() == null ? 0 : root.getResInfo().getCircleTipsBadge().getCount())
                        + (root.getResInfo().getSubjectTipsBadge() == null ? 0 : root.getResInfo().getSubjectTipsBadge().getCount())
                        + (root.getResInfo().getExhibitionTipsBadge() == null ? 0 : root.getResInfo().getExhibitionTipsBadge().getCount());
                if (count == 0) {
                    textView_news.setVisibility(View.GONE);
                } else {
                    textView_news.setVisibility(View.VISIBLE);
                }
            }
        } else if (100 == status) {
            Gson gson = new Gson();
            // Status 100 carries the GetCustomNetEntity from getCustomList; its expression list is
            // stored by CustomNetDBUtils together with the Gson instance created here.
            GetCustomNetEntity netEntity = (GetCustomNetEntity) t;
            List<IncrementUpdateVo> list = netEntity.getResInfo().getListCustomExpression();
            CustomNetDBUtils.saveNetCustomList(list, gson);
        } else if (CODE_GET_DYNAMIC_LIST == status) { //自定义动态表情
            // Status 200 carries the DynamicRecEntity from getDynamicList; a null resInfo skips
            // saving entirely.
            DynamicRecEntity dynamicRecEntity = (DynamicRecEntity) t;
            //从网络中获取的自定义表情保存到数据库，并下载图片到本地
            if (dynamicRecEntity.getResInfo() != null)
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DynamicDBUtils.saveNetDynamicList(dynamicRecEntity.getResInfo().getMydynamicList(), new DynamicDBUtils.onCompliteListener() {
                            @Override
                            public void onComplite(List<DynamicEntity> list) {
                                boolean hasPermission = RequestPermissionUtils.hasPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, CODE_GET_DYNAMIC_LIST);
                                if (hasPermission) DynamicDBUtils.checkAndDownLoad();
                            }
                        });
                    }
                }).start();
        }
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int status) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }


    /**
     * setIntent makes getIntent return the new intent, so the "page" extra is read from it. It
     * must be 0 to 2, as in initData, because it indexes fgList and topTitle.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        int curPosition = getIntent().getIntExtra("page", 0);
        homeTabIndicators.get(curPosition).setTabSelect(true);
        tv_top.setText(topTitle[curPosition]);
        fgList.get(curPosition).getServerData();
        // When the page differs from the current one, setCurrentItem fires onPageSelected, which
        // resets indicators and animations for the new page.
        viewPager.setCurrentItem(curPosition);
        MessageListener.messageListener = null;

    }

    /**
     * Dismisses the popup, removes all pending handler posts so MyRunnable stops rescheduling, and
     * unregisters from EventBus, matching the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Serves pages straight from fgList, so the page count equals fgList.size(), three as built in
     * initData.
     */
    class HmtVpAdapter extends FragmentPagerAdapter {

        public HmtVpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fgList.get(position);
        }

        @Override
        public int getCount() {
            return fgList.size();
        }
    }

    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            fragment.isVisible();
            if (fragment != null && fragment.isVisible()) {
            }
        }
        return null;
    }

    //Runnable接口的实现对象
    class MyRunnable implements Runnable {
        /**
         * With StopNumber 1 it hides ImageViewT, starts the tween on ImageViewF and sets 2. With 2
         * it does the reverse and sets 1. With 0 it does nothing but repost. Ticks at 1 s, 11 s
         * and 21 s therefore alternate F, T and F while page 0 is shown.
         */
        public void run() {
            if (StopNumber == 1) {
                ImageViewF.setVisibility(View.INVISIBLE);
                ImageViewT.setVisibility(View.GONE);
                animation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.content_tween);
                animation.setFillAfter(true);
                ImageViewF.startAnimation(animation);
                StopNumber = 2;
            } else if (StopNumber == 2) {
                ImageViewT.setVisibility(View.INVISIBLE);
                ImageViewF.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.content_tween);
                animation.setFillAfter(true);
                ImageViewT.startAnimation(animation);
                animation.startNow();
                StopNumber = 1;
            }
            // Reposts on every run whatever the state; only onDestroy's removeCallbacksAndMessages
            // ends the cycle.
            mHandler.postDelayed(this, 10000);
        }
    }

    /**
     * Loads the current user's local custom expressions by user id. A non-null empty result gets
     * one placeholder row saved with option true and net id 0. A null result sends a
     * "customExpressionAction get" Call to the server.
     */
    private void addIcon() {
        dm = Dbutils.getInstance().getDM();
        try {
            // On DbException the list keeps its previous value, either the initial empty list or
            // the last query result.
            mCusExpreImgUrlList = dm.selector(LocalCustomExpressions.class).where("userName", "=", MyApplication.instance.hmtUser.getUserid()).findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        if (mCusExpreImgUrlList != null) {
            if (mCusExpreImgUrlList.size() == 0) {
                LocalCustomExpressions firstLocal = new LocalCustomExpressions();
                firstLocal.setOption(true);
                firstLocal.setDate("..");
                firstLocal.setNetId(0);
                firstLocal.setUserName(MyApplication.instance.hmtUser.getUserid());
                firstLocal.setNetUrl("..");
                firstLocal.setLocaUrl("..");
                try {
                    dm.save(firstLocal);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "customExpressionAction", "get", new Class<?>[]{}, new Object[]{}, MyApplication.instance.getTicketKey());
            Client.INSTANCE.writeObject(call, false);
        }

    }


    /**
     * 从服务器获取自定义表情
     */
    private void getCustomList() {
        // Only runs when a user is present and logged in; otherwise a login toast is shown. It
        // sends the stored custom-expression version with a 600000 ms (ten minute) connect
        // timeout, and status 100 routes the reply in onReceiveMsg.
        if (MyApplication.instance.hmtUser != null && MyApplication.instance.isLogin) {
            RequestParams params = new RequestParams(MyApplication.HMT_HOST + "/getCustomExpression.do");
            params.setConnectTimeout(600000);
            params.addBodyParameter("version", "" + IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_CUSTOM_EXPRESSION.intValue()));
            PostEntity<GetCustomNetEntity> postEntity = new PostEntity<>(this, 100, GetCustomNetEntity.class, params);
            HttpUtils.getInstance().postEntity(postEntity);
        } else
            ToastTools.show("请先登录！");
    }


    private void getDynamicList() {
        // Same login check as getCustomList, but it sends the dynamic-expression version, and
        // status 200 routes the reply to the dynamic-save branch.
        if (MyApplication.instance.hmtUser != null && MyApplication.instance.isLogin) {
            RequestParams params = new RequestParams(MyApplication.HMT_HOST + "/dynamic_expression/getMy.do");
            params.setConnectTimeout(600000);
            params.addBodyParameter("version", "" + IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_DYNAMIC_EXPRESSION.intValue()));
            PostEntity<DynamicRecEntity> postEntity = new PostEntity<>(this, CODE_GET_DYNAMIC_LIST, DynamicRecEntity.class, params);
            HttpUtils.getInstance().postEntity(postEntity);
        } else
            ToastTools.show("请先登录！");
    }


    /**
     * Delivered on the main thread, so the banner can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconnect(EBMsgEvent.Disconnect event) {
        disconnectUI();
    }

    /**
     * Delivered on the main thread; successConnectUI updates every page fragment's netState and
     * the banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessConnect(EBMsgEvent.SuccessConnect event) {
        successConnectUI();
    }
}
