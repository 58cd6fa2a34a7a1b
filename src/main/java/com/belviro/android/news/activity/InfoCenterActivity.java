/*
 * Hosts a news center: a ViewPager of eight feed fragments bound to two tab bars, a top bar for
 * back, location, search and a sort toggle, and an overflow popup for publishing, messages, adding
 * friends, scanning and code download. The activity holds the selected area's layer string and
 * copies it into a page's fragment when that page is shown or the area changes, which makes that
 * fragment refresh. The sort popup records the chosen order in orderTypeNow and posts it, with the
 * current fragment's type, over EventBus. Login-gated actions start LoginActivity for a result and
 * resume in onActivityResult when a User comes back.
 */
package com.belviro.android.news.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.belviro.android.common.activity.DownLoadCodeActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.util.Const;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.data.event.EBNewsMsgEvent;
import com.belviro.android.hmt.activity.InfoMessageActivity;
import com.belviro.android.hmt.activity.NewAddFriendActivity;
import com.belviro.android.hmt.entity.NewestLocalMessageEntity;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.hmt.util.NewestLocalEventUtils;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.fragment.FascinatingFragment;
import com.belviro.android.news.fragment.InfoFragment;
import com.belviro.enums.EnumNewestType;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("deprecation")
public class InfoCenterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tab titles as a list, read by InfoAdapter.getPageTitle to label the TabLayout tabs.
     */
    private List<String> listTit;
    /**
     * Page order for the pager; several places cast index 6 to FascinatingFragment and every other
     * index to InfoFragment, so that position must hold the fascinating page.
     */
    private List<BaseFragment> fragmentList;
    private Context mContext;
    private LinearLayout lyLocation, lyBack;
    private ImageView ivMoreOperate, ivSearchInfo;
    private ImageView ivTopOrder;//排序
    private TextView tvLocation;
    /**
     * Area name shown in tvLocation and pushed into each InfoFragment's head label when its layer
     * is updated.
     */
    private String areaName;
    /**
     * Inflated once in onCreate and reused as the content of every overflow PopupWindow built in
     * popupWindow().
     */
    private View popupView;
    private PopupWindow popupWindow;
    private LinearLayout pupLyMyRelease, pupLyRelease, pupLyInfoMsg, pupLyAddfriend,pupLyScan,pupLyAddFly;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private InfoFragment cppcFragment;
    private InfoFragment cloudTerminalFragment;

    private InfoFragment hotnewsFragment;
    private InfoFragment headlineFragment;
    private InfoFragment hmfocusingFragment;
    private InfoFragment localNewsFragment;
    private FascinatingFragment fascinatingFragment;
    private InfoFragment paradiseFragment;
    /**
     * Area identifier compared with each fragment's own layer to decide whether that page must
     * reload; it starts from the application's area entity and is replaced by a location result.
     */
    public String layer;
    /**
     * Request codes for onActivityResult; each one names the action to resume after login or after
     * the location picker returns.
     */
    private final static int RCRELEASEINFO = 0;
    private final static int RCMYRELEASE = 1;
    private final static int RCLOCATION = 2;
    private final static int INFOMSG = 3;

    /**
     * Lives inside popupView, so it is only visible while the overflow popup is open.
     */
    private ImageView ivMsgDot;//消息提示

    private InfoAdapter infoAdapter;

    /**
     * Title order matches the order of fragmentList; the array goes to SlidingTabLayout directly
     * and to TabLayout through listTit.
     */
    private String[] tabTitle = {"头条", "闻道聚焦", "鸡犬相闻", "街谈巷议", "乐乡乐土", "本地生活","美轮美奂","云终端动态"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_information);
        mContext = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        // The action bar is set up and then hidden, so only the layout's own top bar shows.
        getSupportActionBar().hide();
        viewPager = (ViewPager) findViewById(R.id.vp_info);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        lyLocation = (LinearLayout) findViewById(R.id.ly_location);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        ivMoreOperate = (ImageView) findViewById(R.id.iv_more_operate);
        ivSearchInfo = (ImageView) findViewById(R.id.iv_search_info);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        ivTopOrder = (ImageView) findViewById(R.id.iv_top_order);
        // Name and layer are both read from the same application area entity, so the label and the
        // fragments start on the same area.
        areaName = MyApplication.instance.getAreaEntity().getName();

        // Popup child views are looked up here, before initView, because initView attaches this
        // activity as their click listener.
        popupView = View.inflate(this, R.layout.info_center_pup, null);
        pupLyMyRelease = (LinearLayout) popupView.findViewById(R.id.ly_my_release);
        pupLyRelease = (LinearLayout) popupView.findViewById(R.id.ly_release_info);
        pupLyInfoMsg = (LinearLayout) popupView.findViewById(R.id.ly_info_msg);
        pupLyAddfriend = (LinearLayout) popupView.findViewById(R.id.ly_add_friend);
        pupLyScan = (LinearLayout) popupView.findViewById(R.id.ly_scan);
        pupLyAddFly = (LinearLayout) popupView.findViewById(R.id.ly_add_fly);

        ivMsgDot = (ImageView) popupView.findViewById(R.id.iv_msg_dot);
        layer = MyApplication.instance.getAreaEntity().getLayer();
        tvLocation.setText(areaName);
        // The list must exist before initView fills it.
        fragmentList = new ArrayList<>();

        // initView sets the pager's adapter first, so the pager already has its pages when tlTab
        // binds to it below.
        initView();
        SlidingTabLayout tlTab = (SlidingTabLayout) findViewById(R.id.tl_tab);
        tlTab.setViewPager(viewPager, tabTitle);
        tlTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Every tab selection reports the same fixed code through TreasureExploreUtils,
                // just as the TabLayout listener in initView does.
                TreasureExploreUtils.INSTANCE.explore(1110);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


    }


    /**
     * Routes all top-bar and popup clicks to onClick, builds the eight fragments with their type
     * codes, then attaches the adapter and the tab and page listeners.
     */
    private void initView() {
        lyBack.setOnClickListener(this);
        lyLocation.setOnClickListener(this);
        ivMoreOperate.setOnClickListener(this);
        ivSearchInfo.setOnClickListener(this);
        pupLyMyRelease.setOnClickListener(this);
        pupLyRelease.setOnClickListener(this);
        pupLyInfoMsg.setOnClickListener(this);
        pupLyAddfriend.setOnClickListener(this);
        pupLyScan.setOnClickListener(this);
        pupLyAddFly.setOnClickListener(this);
        ivTopOrder.setOnClickListener(this);
        listTit = Arrays.asList(tabTitle);

        headlineFragment = new InfoFragment();
        hotnewsFragment = new InfoFragment();
        cppcFragment = new InfoFragment();
        paradiseFragment = new InfoFragment();
        fascinatingFragment = new FascinatingFragment();
        hmfocusingFragment=new InfoFragment();
        cloudTerminalFragment=new InfoFragment();
        localNewsFragment=new InfoFragment();

        // Type codes do not follow page order: page 1 (hmfocusingFragment) carries type 5 and page
        // 6 (fascinatingFragment) carries type 4; getCurrentFragmentType reads these back for sort
        // events.
        headlineFragment.setType(0);
        hotnewsFragment.setType(1);
        cppcFragment.setType(3);
        paradiseFragment.setType(2);
        fascinatingFragment.setType(4);
        hmfocusingFragment.setType(5);
        cloudTerminalFragment.setType(7);
        localNewsFragment.setType(6);

        // Clearing first keeps the list at exactly eight entries if initView is ever run again.
        fragmentList.clear();
        fragmentList.add(headlineFragment);
        fragmentList.add(hmfocusingFragment);
        fragmentList.add(hotnewsFragment);
        fragmentList.add(cppcFragment);
        fragmentList.add(paradiseFragment);
        fragmentList.add(localNewsFragment);
        fragmentList.add(fascinatingFragment);
        fragmentList.add(cloudTerminalFragment);
        infoAdapter = new InfoAdapter(getSupportFragmentManager());
        viewPager.setAdapter(infoAdapter);
        // setupWithViewPager builds the TabLayout tabs from the adapter's getPageTitle values.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TreasureExploreUtils.INSTANCE.explore(1110);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Area sync is lazy: a page reloads only when its stored layer differs from the
                // activity's. Example: after a new area is picked on page 0, only page 0 refreshes
                // at once; swiping later to page 2 finds its old layer and refreshes it then.
                if (position != 6) {
                    InfoFragment infoFragment = (InfoFragment) fragmentList.get(position);
                    if (!layer.equals(infoFragment.layer)) {
                        infoFragment.layer = layer;
                        infoFragment.tvHeadArea.setText(areaName);
                        infoFragment.lvInformation.autoRefresh();
                    }
                } else {
                    FascinatingFragment fascFragmnet = (FascinatingFragment) fragmentList.get(viewPager.getCurrentItem());
                    if (!layer.equals(fascFragmnet.layer)) {
                        fascFragmnet.layer = layer;
                        fascFragmnet.autoRefresh();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setIndicator is posted so it runs after the pending layout, once the tabs created by
        // setupWithViewPager are in place.
        tabLayout.requestLayout();
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, 10, 10);
            }
        });
    }

    /**
     * Any earlier popup is dismissed before a new window wraps the same popupView, so that view is
     * not held by two windows at once.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void popupWindow(View view) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup with a background drawable closes on an outside touch or the back key.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Must run after popupWindow is assigned, because it installs the dismiss listener on that
        // window.
        setWindowBackground();
        // Shifts the popup 95dp left and 2dp up from the anchor's lower-left corner; at a density
        // of 2 that is -190px and -4px.
        popupWindow.showAsDropDown(view, -DiPUtils.dip2px(this, 95), -DiPUtils.dip2px(this, 2));
        // The message dot is re-evaluated each time the popup opens.
        getNewstMsg();
    }

    private void getNewstMsg() {
        // When nobody is logged in the dot keeps whatever visibility it had before.
        if (MyApplication.instance.isLogin) {
            NewestLocalMessageEntity newestTypes = NewestLocalEventUtils.getNewestTypes(EnumNewestType.NEWS);
            // The dot shows only when a stored news entry exists and its count is above zero.
            if (newestTypes != null && newestTypes.getCount() > 0) {
                ivMsgDot.setVisibility(View.VISIBLE);
            } else {
                ivMsgDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dims the activity window to alpha 0.8 while the overflow popup is open; the dismiss listener
     * sets alpha back to 1 on the same params object.
     */
    public void setWindowBackground() {
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.8f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Logged-in users go straight to ReleaseActivity; others log in under RCRELEASEINFO, and
     * onActivityResult opens ReleaseActivity if a User comes back.
     */
    public void releaseInfo() {
        popupWindow.dismiss();
        if (MyApplication.instance.isLogin) {
            Intent intent = new Intent(this, ReleaseActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RCRELEASEINFO);
        }
    }

    /**
     * Same login-then-resume pattern as releaseInfo, opening ReleaseListActivity under
     * RCMYRELEASE.
     */
    public void myRelease() {
        popupWindow.dismiss();
        if (MyApplication.instance.isLogin) {
            Intent intent = new Intent(this, ReleaseListActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RCMYRELEASE);
        }
    }

    /**
     * One handler serves the top bar, the overflow popup items and the three sort options
     * registered in getPopView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_back:
                finish();
                break;
            case R.id.ly_location:
                // The picked area comes back through onActivityResult under RCLOCATION.
                MallChangeAddressActivity.startForResultNotMall(this, RCLOCATION);
                break;
            case R.id.iv_more_operate:
                popupWindow(ivMoreOperate);
                break;
            case R.id.ly_my_release://My发布
                myRelease();
                break;
            case R.id.ly_release_info://发布消息
                releaseInfo();
                break;
            case R.id.ly_info_msg://消息
                if (MyApplication.instance.isLogin) {
                    Intent intent = new Intent(this, InfoMessageActivity.class);
                    startActivity(intent);
                    // After the message screen opens, the dot is hidden and the stored news entry
                    // is deleted so it stays hidden next time.
                    setMsgCount();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, INFOMSG);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.iv_search_info://搜索
                Intent intent = new Intent(this, SearchNewsActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_add_friend://添加好友
                // Login here is started without a request code, so nothing resumes afterwards; the
                // user must tap again once logged in.
                if (!MyApplication.instance.isLogin) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent1 = new Intent(InfoCenterActivity.this, NewAddFriendActivity.class);
                intent1.putExtra("pageType", "addFriend");
                startActivity(intent1);
                break;
            // The sort icon acts as a toggle: a showing sort popup is closed, otherwise one is
            // built and shown.
            case R.id.iv_top_order://排序
                //拦截触摸，消失
                if (!dissmissPop()) {
                    //打开pop
                    initAndShowOrderPop(); //初始化
                }
                break;
            case R.id.ly_scan://扫一扫
                Intent intentScan = new Intent(InfoCenterActivity.this, MipcaActivityCapture.class);
                startActivity(intentScan);
                break;
            case R.id.ly_add_fly://添加FLY
                Intent intentCode = new Intent(InfoCenterActivity.this, DownLoadCodeActivity.class);
                startActivity(intentCode);
                break;
            // Order codes: time is 3, praise count is 1, read count is 2, matching orderTypeNow.
            case R.id.tv_order_time:
                resetPopTv(3, true);
                break;
            case R.id.tv_order_praise_num:
                resetPopTv(1, true);
                break;
            case R.id.tv_order_read_num:
                resetPopTv(2, true);
                break;
        }
    }


    /**
     * 触摸到任何区域均消失，如果包含的pop不会消失
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch that no view consumed first closes an open sort popup and is swallowed;
        // otherwise normal handling applies.
        return dissmissPop() ? true : super.onTouchEvent(ev);//拦截触摸，消失
    }


    /**
     * 视频播放器先处理返回键
     */
    @Override
    public void onBackPressed() {
        // The video player gets the back key first, and the activity only goes back when the
        // player did not handle it.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases any player videos when the activity is destroyed.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The three login request codes resume their target only when the result is RESULT_OK and
        // the Const.KEY_LOGIN_SUCCESS extra holds a User; a cancelled login does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RCRELEASEINFO:
                if (resultCode == RESULT_OK) {
                    User currentUser = (User) data.getSerializableExtra(Const.KEY_LOGIN_SUCCESS);
                    if (currentUser != null) {
                        Intent intent = new Intent(this, ReleaseActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case RCMYRELEASE:
                if (resultCode == RESULT_OK) {
                    User currentUser = (User) data.getSerializableExtra(Const.KEY_LOGIN_SUCCESS);
                    if (currentUser != null) {
                        Intent intent = new Intent(this, ReleaseListActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case RCLOCATION:
                if (resultCode == RESULT_OK) {
                    // The picker returns the display name as "lastName", the layer as "addressUrl"
                    // and the full entity as "areaEntity"; ChangeAllArea.changAll applies that
                    // entity with the MANUALMANUAL status.
                    areaName = data.getStringExtra("lastName");
                    layer = data.getStringExtra("addressUrl");
                    tvLocation.setText(areaName);
                    AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                    ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);
                    // Only the visible page reloads now; other pages catch up lazily in
                    // onPageSelected.
                    if (viewPager.getCurrentItem() != 6) {
                        InfoFragment infoFragment = (InfoFragment) fragmentList.get(viewPager.getCurrentItem());
                        if (!layer.equals(infoFragment.layer)) {
                            infoFragment.layer = layer;
                            //View可能已被销毁
                            if (infoFragment.tvHeadArea != null) {
                                infoFragment.tvHeadArea.setText(areaName);
                            }
                            if (infoFragment.lvInformation != null) {
                                infoFragment.lvInformation.autoRefresh();
                            }
                        }
                    } else {
                        // The fascinating page is always given the new layer and refreshed,
                        // without the equality check used for InfoFragment pages.
                        FascinatingFragment fascFragmnet = (FascinatingFragment) fragmentList.get(viewPager.getCurrentItem());
                        fascFragmnet.layer = layer;
                        fascFragmnet.autoRefresh();
                    }
                }
                break;
            case INFOMSG:
                // The dot is cleared only when login returns a user and the message screen opens.
                if (resultCode == RESULT_OK) {
                    User currentUser = (User) data.getSerializableExtra(Const.KEY_LOGIN_SUCCESS);
                    if (currentUser != null) {
                        Intent intent = new Intent(this, InfoMessageActivity.class);
                        startActivity(intent);
                        setMsgCount();
                    }
                }
                break;
        }
    }

    /**
     * Hides the message dot and deletes the stored news entry through MessageUtils.
     */
    private void setMsgCount() {
        ivMsgDot.setVisibility(View.GONE);
        MessageUtils.deleteNewsEntity();
    }

    /**
     * Builds a fresh window around the cached popView each time. It is not focusable, so touches
     * still reach the activity and dissmissPop can close it. The icon switches to a close image
     * while the popup shows, and the dismiss listener switches it back.
     */
    private void initAndShowOrderPop() {
        if (popupOrder != null) {
            popupOrder.dismiss();
        }
        popupOrder = new PopupWindow(getPopView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupOrder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivTopOrder.setImageResource(R.mipmap.img_news_order);
            }
        });
        popupOrder.setFocusable(false);
        popupOrder.setBackgroundDrawable(new BitmapDrawable());
        // Drops the popup 2px below the sort icon and spans the full width.
        popupOrder.showAsDropDown(ivTopOrder, 0, 2);
        ivTopOrder.setImageResource(R.mipmap.img_delete_black);
    }

    /**
     * Shared by initAndShowOrderPop and dissmissPop; null until the sort popup is first shown.
     */
    private PopupWindow popupOrder;
    private View popView;//pop显示view
    private TextView tvTime, tvRead, tvPraise;//pop 选项

    /**
     * Inflates and wires the sort options only once, then on every call recolors them to match
     * orderTypeNow without posting an event.
     */
    private View getPopView() {
        if (popView == null) {
            popView = LayoutInflater.from(this).inflate(R.layout.pop_news_order, null);
            tvTime = (TextView) popView.findViewById(R.id.tv_order_time);
            tvRead = (TextView) popView.findViewById(R.id.tv_order_read_num);
            tvPraise = (TextView) popView.findViewById(R.id.tv_order_praise_num);

            tvTime.setOnClickListener(this);
            tvRead.setOnClickListener(this);
            tvPraise.setOnClickListener(this);
        }
        resetPopTv(orderTypeNow, false);
        return popView;
    }

    // 1: 点赞数, 2: 阅读数, 3: 时间
    public int orderTypeNow = 3;

    /**
     * 消失返回是否消失
     */
    private boolean dissmissPop() {
        // Returns true only when a showing popup was actually closed; callers use this to swallow
        // a touch or to toggle the icon.
        if (popupOrder != null && popupOrder.isShowing()) {
            popupOrder.dismiss();
            return true;
        }
        return false;
    }

    /**
     * tv 文本颜色
     */
    private void resetPopTv(int orderType, boolean isRefershList) {
        // Every option is reset to gray and then the chosen one is set to the highlight color; a
        // code other than 1, 2 or 3 leaves all three gray. Example: tapping read count on page 1
        // stores 2 and posts NewsOrderChange(2, 5).
        this.orderTypeNow = orderType;
        int whiteColor = Color.parseColor("#4F4F4F");
        int pointColor = Color.parseColor("#fa4843");
        tvTime.setTextColor(whiteColor);
        tvRead.setTextColor(whiteColor);
        tvPraise.setTextColor(whiteColor);

        switch (orderType) {
            case 1:
                tvPraise.setTextColor(pointColor);
                break;
            case 2:
                tvRead.setTextColor(pointColor);
                break;
            case 3:
                tvTime.setTextColor(pointColor);
                break;
        }
        //消失
        dissmissPop();
        if (isRefershList) {//刷新list
            sendOrderMsgEvent(new EBNewsMsgEvent.NewsOrderChange(orderTypeNow, getCurrentFragmentType()));
        }

    }

    /**
     * @return 当前Fragment的类型
     */
    private int getCurrentFragmentType() {
        // Returns -1 when the list is null or the index is past its end; index 6 is read as
        // FascinatingFragment (type 4), every other index as InfoFragment.
        int currentItem = viewPager.getCurrentItem();
        int type = -1;
        if (fragmentList != null && currentItem < fragmentList.size()) {
            if (currentItem == 6) {
                type = ((FascinatingFragment) fragmentList.get(currentItem)).getType();
            } else {
                type = ((InfoFragment) fragmentList.get(currentItem)).getType();
            }
        }
        return type;
    }


    /**
     * -------发送EventBus排序规则------
     */
    private void sendOrderMsgEvent(EBNewsMsgEvent.NewsOrderChange newsMsgEvent) {
        // Posts to the default EventBus instance, reaching whichever subscribers are registered
        // for this event type.
        EventBus.getDefault().post(newsMsgEvent);
    }


    /**
     * Reaches TabLayout's private tab strip field (slidingTabIndicator in the design library 28 the
     * app builds with) by reflection. Each tab gets equal weight and fixed side margins.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // If the lookup or access fails, the exception is only printed and the method carries
            // on with a null value.
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts dip to pixels with the system display metrics, and the cast truncates; 10 dip
        // at a density of 3.0 gives 30px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is removed and each tab gets width 0 with weight 1, so the tabs share the
            // strip width equally, less their fixed side margins.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * FragmentPagerAdapter keeps fragment instances once created. getItem hands back the fragments
     * prebuilt in initView instead of making new ones, and instantiateItem puts the fragments that
     * the manager restores after a recreation back in fragmentList.
     */
    class InfoAdapter extends FragmentPagerAdapter {

        /**
         * FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
         * position.
         */
        public InfoAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            // After a recreation the restored instance replaces the fresh one from initView, so
            // later casts, layer updates and refreshes reach the fragment actually on screen.
            fragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Eight, the size of fragmentList set up in initView.
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from listTit, which must be as long as fragmentList to cover every page.
            return listTit.get(position);
        }

    }
}
