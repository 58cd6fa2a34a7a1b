/*
 * Hosts the app's three-tab home screen and routes the user to other screens from tabs, a
 * drop-down menu, launch intents and push extras. onCreate must run in order: it binds views,
 * registers for EventBus, builds the pager and tabs, inflates the drop-down menu before attaching
 * listeners to its items, and then handles the launching intent. Screens that need a login are
 * started for a result under a request code, and onActivityResult resumes the same action once the
 * user is logged in. The showPop flag, shared by onTabSelected and the code that selects tab 0,
 * decides whether selecting the first tab also toggles HuDieFragment's menu popup. EventBus
 * version events and a stored "main" marker coordinate the update dialog and resume paused APK
 * downloads.
 */
package com.belviro.android.news.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.DownLoadCodeActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.common.fragment.HuDieFragment;
import com.belviro.android.common.fragment.MyCenterFragment;
import com.belviro.android.common.fragment.YunJiFragment;
import com.belviro.android.common.service.HeartBeatService;
import com.belviro.android.common.service.ScreenService;
import com.belviro.android.common.tool.CheckNetwork;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.tool.ReconnectionListener;
import com.belviro.android.common.tool.StartTools;
import com.belviro.android.common.update.VersionUpdateHelper;
import com.belviro.android.common.util.RequestPermissionUtils;
import com.belviro.android.common.util.ShareprefrenceUtils;
import com.belviro.android.common.util.StringUtils;
import com.belviro.android.common.util.TopActivityUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.common.view.NewMainDownItem;
import com.belviro.android.data.event.EBMsgEvent;
import com.belviro.android.hmt.activity.CustomerActivity;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.hmt.activity.NewAddFriendActivity;
import com.belviro.android.hmt.activity.RedWelfareRecordActivity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.base.BaseFragmentActivity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.mall.view.NoScrollViewPager;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.push.hw.HwPushManager;
import com.belviro.android.push.mi.MiPushManager;
import com.belviro.android.seller.adapter.StockPagerAdapter;
import com.belviro.enums.EnumPhoneType;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Static handle to the live instance, assigned in initView; initStart and onDestroy use it, so
     * it must be set before either runs.
     */
    public static MainActivity mActivity;
    /**
     * Static and not assigned in this class; onDestroy cancels the HeartBeatService alarm only
     * when something else has set it.
     */
    public static AlarmManager alarmManager;

    @BindView(R.id.vp_view)
    public NoScrollViewPager viewPager;
    @BindView(R.id.tablayout)
    public TabLayout tablayout;

    @BindView(R.id.iv_message_dot)
    public ImageView messageDot;//消息点
    @BindView(R.id.id_text)
    public TextView LocationResult;//地址
    /**
     * Request code passed with the camera permission check in onClick; onRequestPermissionsResult
     * only acts on this code.
     */
    private final int CAMERA_PERMITION = 1;

    private List<String> titleList;
    private List<Fragment> fragmentList;
    private HwPushManager hwPushManager;
    private FragmentManager fragmentManager;
    private HuDieFragment hudieFragment;
    private MyCenterFragment mySenterFragment;
    private YunJiFragment yunJiFragment;
    private VersionUpdateHelper mUpdateHelper;
    /**
     * Set true when tab 1 is shown and false whenever code selects tab 0 itself, so only a user
     * switch back to tab 0 from tab 1 toggles the HuDie menu popup.
     */
    private boolean showPop;
    /**
     * Rebuilt by initPop on each opening; null until the menu has been opened once, which is why
     * every item handler checks it before dismissing.
     */
    private PopupWindow downPop;
    private View popView;
    /**
     * Kept in a field so that the ADD_SHOPCAR result, which arrives after the login screen closes,
     * can still add the item; each initStart call overwrites it, with null when the intent has no
     * entry.
     */
    private StartEnttiy startEnttiy;

    /*******************************************************************
     * 以下为Actionbar
     *****************************************************************/
    @BindView(R.id.more)
    public ImageView more;

    @BindView(R.id.search)
    public ImageView search;

    @BindView(R.id.rl_more)
    public RelativeLayout rl_more;

    @BindView(R.id.rl_change_address)
    public RelativeLayout rl_change_address;

    /*******************************************************************
     * 以下为pop的下拉菜单
     *****************************************************************/

    private NewMainDownItem message;
    private NewMainDownItem redPackets;
    private NewMainDownItem email;
    private NewMainDownItem scan;
    private NewMainDownItem add_friend;
    private NewMainDownItem add_hudie;
    private NewMainDownItem about;

    /**
     * Request codes for login-gated actions; they differ from each other and from the 0 and 1
     * handled in onActivityResult, so each result finds its own case.
     */
    private static final int MESSAGE = 10;
    private static final int REDPACKETS = 11;
    private static final int LOGIN = 2;
    private static final int ADD_FRIEND = 12;
    private static final int ADD_SHOPCAR = 13;

    /**
     * Icons indexed by tab position, in the same order as the three titles built in initView.
     */
    private int[] tabBg = {
            R.mipmap.hudie, R.mipmap.yunji, R.mipmap.zunzhe
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        ButterKnife.bind(this);
        // Must be paired with the unregister in onDestroy, or the bus would keep a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        //断线重连监听
        Client.INSTANCE.addDisConnectListener(ReconnectionListener.getInstance());
        // initView has to come first: it sets mActivity and inflates the menu items that
        // initListners attaches click handlers to.
        initView();
        initListners();
        initStart(getIntent());//处理启动参数
        startPush(getIntent());//推送消息处理
        mUpdateHelper = new VersionUpdateHelper();
        mUpdateHelper.setActivity(this);
    }

    /**
     * 启动页面处理（商品，店铺，购物车）
     **/
    private void initStart(Intent curentIntent) {
        // A null extra means a plain launch, and the method then does nothing; the type string
        // picks which screen to open.
        startEnttiy = (StartEnttiy) curentIntent.getSerializableExtra("startEnttiy");
        if (startEnttiy != null) {
            if ("showStore".equals(startEnttiy.getType())) {                 //传入店铺id
                String storeId = startEnttiy.parsParams().get("storeId");
                if (storeId == null) {
                    ToastTools.show(this, "输入参数不能为空");
                } else {
                    Intent intent = new Intent(this, StoreDetailsActivity.class);
                    intent.putExtra("storeId", storeId);
                    startActivity(intent);
                }
            } else if ("showGoods".equals(startEnttiy.getType())) {          //传入商品id
                String strpid = startEnttiy.parsParams().get("pid");
                if (strpid == null) {
                    ToastTools.show(this, "输入参数不能为空");
                } else {
                    // A pid that is not a decimal integer makes Integer.valueOf throw
                    // NumberFormatException, which this method does not catch.
                    Integer pid = Integer.valueOf(strpid);
                    ProductInfo productInfo = new ProductInfo();
                    productInfo.setProductId(pid);
                    Intent intent = new Intent(this, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", productInfo);
                    startActivity(intent);
                }
            } else if ("addShopcar".equals(startEnttiy.getType())) {         //加入购物车
                // When logged out, the login screen is started under ADD_SHOPCAR, and
                // onActivityResult replays the add using the stored startEnttiy after RESULT_OK.
                if (!MyApplication.instance.isLogin) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, ADD_SHOPCAR);
                } else {
                    StartTools.startAddShopcarActivity(startEnttiy, mActivity);
                }
            } else if ("buyGoods".equals(startEnttiy.getType())) {           //立即购买
            }
        }
    }


    private void initView() {
        // Assigned before anything else because the popup inflation and the start handlers pass
        // mActivity as their context.
        mActivity = this;
        search.setVisibility(View.GONE);
        startService(new Intent(this, ScreenService.class));
        fragmentList = new ArrayList<>();
        hudieFragment = new HuDieFragment();
        fragmentList.add(hudieFragment);
        yunJiFragment = new YunJiFragment();
        fragmentList.add(yunJiFragment);
        mySenterFragment = new MyCenterFragment();
        fragmentList.add(mySenterFragment);


        titleList = new ArrayList<>();
        titleList.add("蝴蝶");
        titleList.add("云集");
        titleList.add("尊者");

        fragmentManager = getSupportFragmentManager();
        // The adapter receives the same list that backs the tabs, so page index and tab position
        // stay the same number.
        StockPagerAdapter stockPagerAdapter = new StockPagerAdapter(fragmentManager, fragmentList, fragmentList.size());

        // With three pages, a limit of 2 keeps every fragment alive on either side of the current
        // one, so switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(stockPagerAdapter);

        // indexOf returns the first match, which gives the position only because the three titles
        // are distinct; a fourth title would also overrun the three-entry tabBg.
        for (String title : titleList) {
            getTab(title, titleList.indexOf(title));
        }

        TabLayout.Tab tab = tablayout.getTabAt(0);
        if (tab != null) {
            View view = tab.getCustomView();
            // Replaces the tab's own click handling: a tap while page 0 is already showing toggles
            // HuDieFragment's menu popup instead of reselecting, and from another page it simply
            // selects tab 0.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager.getCurrentItem() == 0) {
                        if (HuDieFragment.huDieFragment.menuPop != null && HuDieFragment.huDieFragment.menuPop.isShowing()) {
                            HuDieFragment.huDieFragment.menuPop.dismiss();
                        } else {
                            HuDieFragment.huDieFragment.initMenuPop();
                        }
                    } else {
                        tab.select();
                    }
                }
            });
        }

        initSettings();
        setUpTitle();
    }

    private void initSettings() {
        // Inflated once and reused by every PopupWindow that initPop creates, so item state such
        // as message dots survives between openings.
        popView = LayoutInflater.from(mActivity).inflate(R.layout.pop_new_main_down, null);

        message = (NewMainDownItem) popView.findViewById(R.id.message);
        redPackets = (NewMainDownItem) popView.findViewById(R.id.redPackets);
        email = (NewMainDownItem) popView.findViewById(R.id.email);
        scan = (NewMainDownItem) popView.findViewById(R.id.scan);
        add_friend = (NewMainDownItem) popView.findViewById(R.id.add_friend);
        add_hudie = (NewMainDownItem) popView.findViewById(R.id.add_hudie);
        about = (NewMainDownItem) popView.findViewById(R.id.about);
        about.setVisibility(View.VISIBLE);
    }

    public void checkVersion() {
        // Skipped when offline; the "main" tag is echoed back in VersionNeedUpdateEvent.flag,
        // which is how onVersionNeedUpdateEvent knows this screen asked.
        boolean isconnect = CheckNetwork.checkNetworkState(mActivity);
        if (isconnect) {
            mUpdateHelper.setActivity(this);
            mUpdateHelper.checkVerison("main");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first entry is examined, which matches the single camera permission requested
        // from onClick; the scan opens only on a grant.
        if (requestCode == CAMERA_PERMITION && permissions.length > 0 && grantResults.length > 0) {
            if (Manifest.permission.CAMERA.equals(permissions[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    jumpScan();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setMessageDot(final boolean hasMessge) {
        // Posted to the UI thread because getMessageDot calls this from a background thread; it
        // updates both the action-bar dot and the menu's message item.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (hasMessge) {
                    messageDot.setVisibility(View.VISIBLE);
                } else {
                    messageDot.setVisibility(View.GONE);
                }
                message.setMessageDoe(hasMessge);
            }
        });
    }

    private void getTab(String title, int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_main_tab, null);
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        titleTv.setText(title);
        ImageView pic = (ImageView) view.findViewById(R.id.pic);
        // position comes from the title's index, so the icon and the title stay paired as long as
        // both arrays keep the same order.
        pic.setImageResource(tabBg[position]);
        TabLayout.Tab tab = tablayout.newTab();
        tab.setCustomView(view);
        tablayout.addTab(tab);
    }

    private void initListners() {
        // Together with addOnTabSelectedListener this keeps pages and tabs in sync in both
        // directions: a page change moves the tab, and a tab selection runs onTabSelected, which
        // moves the page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));  //添加listener，实现page和tab的联动
        tablayout.addOnTabSelectedListener(this);

        rl_change_address.setOnClickListener(this);
        search.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        message.setOnClickListener(this);
        redPackets.setOnClickListener(this);
        email.setOnClickListener(this);
        scan.setOnClickListener(this);
        add_friend.setOnClickListener(this);
        add_hudie.setOnClickListener(this);
        about.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the task to the background instead of finishing the activity, so the tabs
            // and fragments survive, and it clears the status-bar notification with id 1.
            moveTaskToBack(false);//退出程序界面变小
            /**
             * 当用户点击返回按钮再走出应用时，移除状态栏的通知
             */
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The PendingIntent is rebuilt with the same service component and request code 0, which
        // is what lets AlarmManager match and cancel an earlier registration.
        if (alarmManager != null) {
            Intent intent1 = new Intent(mActivity,HeartBeatService.class);
            PendingIntent pi = PendingIntent.getService(mActivity, 0, intent1, 0);
            alarmManager.cancel(pi);
        }
        if (mUpdateHelper != null){
            mUpdateHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        int position = tab.getPosition();
        // Tab 0 is the only position where a logged-out user gets push unregistered; with showPop
        // true it also toggles the HuDie popup.
        if (position == 0) {
            if (!MyApplication.instance.isLogin) {
                unRegistPush();
            }
            viewPager.setCurrentItem(position, false);
            if (showPop) {
                if (HuDieFragment.huDieFragment.menuPop != null && HuDieFragment.huDieFragment.menuPop.isShowing()) {
                    HuDieFragment.huDieFragment.menuPop.dismiss();
                } else {
                    HuDieFragment.huDieFragment.initMenuPop();
                }
            }
        } else if (position == 2) {// 尊者：打开个人中心后回到第一页

            if (!MyApplication.instance.isLogin) {
                Intent user = new Intent(this, LoginActivity.class);
                startActivityForResult(user, LOGIN);
                viewPager.setCurrentItem(0, false);
                TabLayout.Tab tab1 = tablayout.getTabAt(0);
                if (tab1 != null) {
                    showPop = false;
                    tab1.select();
                }
            } else {
                Intent mycenter = new Intent(this, MyCenterActivity.class);
                startActivity(mycenter);
                viewPager.setCurrentItem(0, false);
                TabLayout.Tab tab1 = tablayout.getTabAt(0);
                if (tab1 != null) {
                    showPop = false;
                    tab1.select();
                }
            }
            // Uses the field reference rather than the static HuDieFragment.huDieFragment used
            // above; both are checked for null before dismiss.
            if (hudieFragment.menuPop != null && hudieFragment.menuPop.isShowing()) {
                hudieFragment.menuPop.dismiss();
            }
        } else if (position == 1) {
            // Arms showPop so that the next user switch back to tab 0 toggles the HuDie menu.
            viewPager.setCurrentItem(position, false);
            showPop = true;
        }
        else {
            viewPager.setCurrentItem(position, false);
            showPop = true;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no data Intent are ignored entirely, so a login screen that returns without
        // data will not trigger the follow-up action.
        if (data != null) {
            switch (requestCode) {

                case 0:

                    if (resultCode == RESULT_OK) {

                        // Request code 0 comes from the address picker in onClick; the new area is
                        // applied app-wide as a manual choice and its name is shown, truncated, in
                        // the action bar.
                        AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                        ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);
                        logMsg(MyApplication.instance.getAreaEntity().getName());
                    }
                    break;

                case 1:
                    if (resultCode == RESULT_OK) {
                        Intent intent = new Intent(mActivity, HomeActivity.class);
                        mActivity.startActivity(intent);
                        TreasureExploreUtils.INSTANCE.explore(1101);
                    }
                    break;
                case LOGIN:
                    // Unlike the other cases this one checks the login flag instead of resultCode,
                    // so the centre opens whenever the user ends up logged in.
                    if (MyApplication.instance.isLogin) {
                        Intent mycenter = new Intent(this, MyCenterActivity.class);
                        startActivity(mycenter);
                    }

                    break;
                case MESSAGE:
                    if (resultCode == RESULT_OK) {
                        Intent login = new Intent(mActivity, HomeActivity.class);
                        startActivity(login);
                        TreasureExploreUtils.INSTANCE.explore(1101);
                    }
                    break;
                case REDPACKETS:
                    if (resultCode == RESULT_OK) {
                        Intent redPackets = new Intent(mActivity, RedWelfareRecordActivity.class);
                        startActivity(redPackets);
                    }
                    break;
                case ADD_FRIEND:
                    if (resultCode == RESULT_OK) {
                        Intent add = new Intent(mActivity, NewAddFriendActivity.class);
                        startActivity(add);
                    }
                    break;
                case ADD_SHOPCAR:                                      //登录成功后加入购物车
                    if (resultCode == RESULT_OK) {
                        // Uses the startEnttiy saved by the initStart call that started the login,
                        // unless a later initStart has replaced it.
                        StartTools.startAddShopcarActivity(startEnttiy, mActivity);
                    }
                    break;
            }
        }
    }

    public void setCurrentFragment(int index) {
        // Clearing showPop first keeps this programmatic page change from toggling the HuDie menu
        // through onTabSelected.
        showPop = false;
        viewPager.setCurrentItem(index, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent instead of the one the activity
        // was first created with.
        setIntent(intent);
        // Push and shortcut extras are handled for every new intent, before and independent of the
        // action routing below.
        startPush(intent);
        String action = intent.getStringExtra("action");
        // The three known actions all end on tab 0 with showPop cleared; "startLogin" and
        // "personCenter" also open their screen on top first.
        if ("startLogin".equals(action)) {
            Intent intent1 = new Intent(this, LoginActivity.class);
            startActivity(intent1);
            TabLayout.Tab tab1 = tablayout.getTabAt(0);
            if (tab1 != null) {
                showPop = false;
                tab1.select();
            }
            viewPager.setCurrentItem(0, false);
        } else if ("main".equals(action)) {
            TabLayout.Tab tab1 = tablayout.getTabAt(0);
            if (tab1 != null) {
                showPop = false;
                tab1.select();
            }
            viewPager.setCurrentItem(0, false);
        } else if ("personCenter".equals(action)) {
            Intent mycenter = new Intent(this, MyCenterActivity.class);
            startActivity(mycenter);
            TabLayout.Tab tab1 = tablayout.getTabAt(0);
            if (tab1 != null) {
                showPop = false;
                tab1.select();
            }
            viewPager.setCurrentItem(0, false);
        } else {
            // Any other action, including none, is treated as a launch request and goes through
            // the same handling as onCreate.
            initStart(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about: {
                // Each menu item closes the drop-down before navigating, so the popup is not left
                // over the screen on return.
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                startActivity(new Intent(mActivity, CustomerActivity.class));
            }
            break;
            case R.id.add_friend:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                // Logged-out users are sent to login under ADD_FRIEND; the result handler opens
                // the add-friend screen after RESULT_OK.
                if (MyApplication.instance.isLogin) {
                    Intent add = new Intent(mActivity, NewAddFriendActivity.class);
                    startActivity(add);
                } else {
                    Intent user = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(user, ADD_FRIEND);
                }
                break;
            case R.id.add_hudie: {
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                Intent addIntent = new Intent(mActivity, DownLoadCodeActivity.class);
                startActivity(addIntent);
            }
            break;
            case R.id.email: {
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                Uri uri = Uri.parse("http://mail.example");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
            break;
            case R.id.message:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    Intent login = new Intent(mActivity, HomeActivity.class);
                    startActivity(login);
                } else {
                    Intent user = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(user, MESSAGE);
                }
                break;
            case R.id.redPackets:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                if (MyApplication.instance.isLogin) {
                    Intent login = new Intent(mActivity, RedWelfareRecordActivity.class);
                    startActivity(login);
                } else {
                    Intent user = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(user, REDPACKETS);
                }
                break;
            case R.id.rl_more:
                // The double-click guard stops a fast second tap from reopening the menu just
                // after it was dismissed.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    if (downPop != null && downPop.isShowing()) {
                        downPop.dismiss();
                    } else {
                        initPop();
                    }
                }

                break;
            case R.id.rl_change_address:

                // Request code 0 here is what routes the picked area into case 0 of
                // onActivityResult.
                MallChangeAddressActivity.startForResultNotMall(this, 0);
                break;

            case R.id.scan:
                if (downPop != null && downPop.isShowing()) {
                    downPop.dismiss();
                }
                //获得拍照权限
                boolean hasPermission = RequestPermissionUtils.hasPermission(this, Manifest.permission.CAMERA, CAMERA_PERMITION);
                if (hasPermission)
                    jumpScan();

                break;
        }
    }

    private void jumpScan() {
        Intent scanIntent = new Intent(mActivity, MipcaActivityCapture.class);
        startActivity(scanIntent);
    }

    @Override
    public void onResume() {
        hideSoftInputView();
        super.onResume();
        // Runs on a background thread, while the check below hides the dot right away for a
        // logged-out user, since that thread does nothing without a login.
        getMessageDot();
        if (!MyApplication.instance.isLogin) {
            messageDot.setVisibility(View.GONE);
            message.setMessageDoe(false);
        }

        // Refreshes the location label on every resume so a change made on another screen shows up
        // here.
        logMsg(MyApplication.instance.getAreaEntity().getName());
        // Version checks run only while the first tab is selected.
        if (tablayout.getSelectedTabPosition() == 0) {
            checkVersion();
        }
    }

    private String subText(String str) {
        // Caps the label at 12 characters plus an ellipsis, for example a 15-character name
        // becomes its first 12 characters followed by "..."; 12 or fewer are shown unchanged.
        return str.length() > 12 ? str.substring(0, 12) + "..." : str;
    }

    private void getMessageDot() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The sum of newest-event counts decides the dot: any total above 0 shows it.
                if (MyApplication.instance.isLogin)
                    setMessageDot((NewestLocalEventUtils.getNewestListCountSum() > 0));
            }
        }).start();

    }

    public void logMsg(final String str) {
        try {
            // The label may be unbound, hence the null check; other exceptions, such as a null str
            // reaching subText, are caught and printed.
            if (LocationResult != null) {
                LocationResult.setText(subText(str));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开pop的下拉菜单
     */
    private void initPop() {
        // A new window is created on every opening around the shared popView; passing focusable
        // true lets it take key and touch focus.
        downPop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that, with outside touch enabled, a tap outside the menu
        // dismisses it.
        downPop.setBackgroundDrawable(new BitmapDrawable());
        downPop.setFocusable(true);
        downPop.setOutsideTouchable(true);

        // Anchored under the "more" icon and shifted up 15 pixels.
        downPop.showAsDropDown(more, 0, -15);
    }

    private void setUpTitle() {
        message.setContent(R.mipmap.new_main_message, "消息", false);
        redPackets.setContent(R.mipmap.new_main_redpackets, "红包", false);
        email.setContent(R.mipmap.new_main_email, "邮箱", false);
        scan.setContent(R.mipmap.new_main_scan, "扫一扫", false);
        add_friend.setContent(R.mipmap.new_main_add_friend, "添加好友", false);
        add_hudie.setContent(R.mipmap.new_main_add_hudie, "添加蝴蝶", false);
        about.setContent(R.mipmap.news_main_customer, "在线客服", false);
    }

    public View geShowView() {

        return LocationResult;
    }

    public void registPush() {
        // The stored key names the push channel; an empty key registers nothing, and unknown keys
        // fall through the switch.
        String key = ShareprefrenceUtils.get(this, "push", "pushConsole");
        Log.e("push", key);
        if (!StringUtils.isEmpty(key)) {
            switch (key) {
                case "push_hw":
                    hwPushManager = HwPushManager.getInstance(this);
                    if (hwPushManager != null) {
                        hwPushManager.connect();
                    }
                    break;
                case "mi_push":
                    MiPushManager.registerMiPush(this);
                    break;
            }
        }
    }

    public void unRegistPush() {
        try {
            // Mirrors registPush: it tells the server to remove the token for the matching phone
            // type, and for "mi_push" also unregisters locally. Any exception is printed and
            // swallowed so tab switching goes on.
            String key = ShareprefrenceUtils.get(this, "push", "pushConsole");
            if (!StringUtils.isEmpty(key)) {
                switch (key) {
                    case "push_hw":
                        CallUtils.sendClient("pushTokenKeyAction", "remove", new Class[]{String.class}, new Object[]{EnumPhoneType.HUAWEI.name()}, this);
                        Log.e("push_hw", "unregister");
                        break;
                    case "mi_push":
                        CallUtils.sendClient("pushTokenKeyAction", "remove", new Class[]{String.class}, new Object[]{EnumPhoneType.XIAOMI.name()}, this);
                        MiPushManager.unregisterPush(getApplicationContext());
                        Log.e("mi_push", "unregister");
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPush(Intent intent) {
        // Only the extra value "push_hw" opens the message home screen; any other value is
        // ignored.
        String extra = intent.getStringExtra("push_hw");
        if (!StringUtils.isEmpty(extra)) {
            if ("push_hw".equals(extra)) {
                Intent login = new Intent(mActivity, HomeActivity.class);
                startActivity(login);
            }
        }
        // A non-empty "shortcut" extra is handed to PlatFormChange to switch platform.
        String value = intent.getStringExtra("shortcut");
        if (!StringUtils.isEmpty(value)) {
            PlatFormChange.changePlatForm(mActivity,value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionNeedUpdateEvent(EBMsgEvent.VersionNeedUpdateEvent event) {
        // Events can arrive while the activity is finishing; returning early avoids showing
        // dialogs on a closing window.
        if (isFinishing()) return;
        if ("main".equals(event.flag)) {
            if (mUpdateHelper != null) {
                // Records that this screen started the update, so onDataAvalialbe later resumes a
                // paused download only when the marker is "main".
                ShareprefrenceUtils.save(this, "DOWNLOAD_VIEW_TITLE", "DOWNLOAD_VIEW", "main");
                mUpdateHelper.setActivity(this);
                mUpdateHelper.showUpdataDialog();
            }
            // Both the action-bar dot and the online-service menu item show a dot while an update
            // is pending.
            messageDot.setVisibility(View.VISIBLE);
            about.setMessageDoe(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionNewestEvent(EBMsgEvent.VersionNewestEvent event) {
        if (isFinishing()) return;
        // Recomputes the message dot here on the main thread, since this subscriber is delivered
        // there; the update marker on the online-service item is then cleared.
        if (MyApplication.instance.isLogin) {
            setMessageDot((NewestLocalEventUtils.getNewestListCountSum() > 0));
        }
        about.setMessageDoe(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataAvalialbe(EBMsgEvent.DataAvaliableEvent event) {
        if (isFinishing()) return;
        // Acts only when data is available and this activity is on top: a download paused after
        // starting from this screen resumes, and otherwise a fresh version check runs.
        if (event.isAvaliable && mUpdateHelper != null) {
            if (TopActivityUtils.isTopActivy(this, MainActivity.class.getName())) {
                String downView = ShareprefrenceUtils.get(this, "DOWNLOAD_VIEW_TITLE", "DOWNLOAD_VIEW");
                if (mUpdateHelper.getState() == VersionUpdateHelper.STATE_PASUE && "main".equals(downView)) {
                    mUpdateHelper.setActivity(this);
                    mUpdateHelper.downLoadApk();
                } else {
                    checkVersion();
                }
            }
        }
    }
}
