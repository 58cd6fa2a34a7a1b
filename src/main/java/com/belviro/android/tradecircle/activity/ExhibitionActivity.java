/*
 * Hosts three pages (circle home, exhibition list and the personal page) in a ViewPager driven by
 * custom tab indicators, with a top bar whose title and icons change per page. Tab taps, page
 * swipes and activity results all go through iconSelect, which clears the three indicators and
 * sets the top bar for the chosen page. Actions that need a login launch LoginActivity for a
 * result, and onActivityResult resumes the intended action by request code. A receiver registered
 * in onCreate and unregistered in onDestroy reloads the fragments on area change or circle
 * creation. A badge request posted through HttpUtils comes back to onReceiveMsg to show or hide
 * the red dot.
 */
package com.belviro.android.tradecircle.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.UserUtils;
import com.belviro.android.hmt.view.HomeTabIndicator;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.seller.adapter.SellWishPagerAdapter;
import com.belviro.android.tradecircle.base.RedPoint;
import com.belviro.android.tradecircle.entity.TipsBadge;
import com.belviro.android.tradecircle.entity.myArea.TipsBadges;
import com.belviro.android.tradecircle.fragment.CircleHomeFragment;
import com.belviro.android.tradecircle.fragment.ExhibationFragment;
import com.belviro.android.tradecircle.fragment.MeFragment;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Implements JsonInterface so it can receive the badge response, and RedPoint so the badge query
 * can be re-run through setRead.
 */
public class ExhibitionActivity extends AppCompatActivity implements ExhibationFragment.OnFragmentInteractionListener, ViewPager.OnPageChangeListener, RedPoint, JsonInterface, View.OnClickListener {
    private TabLayout tablayout;
    private ViewPager viewpager;
    private List<Fragment> fragmentList;
    private FragmentManager fragmentManager;
    private RelativeLayout rl_top_father;
    private RelativeLayout rl_top;
    private LinearLayout ly_back;
    private TextView tvTop;
    private ImageView adress, iv_share;
    private LinearLayout ll_triangle_down;
    private TextView top_iv_right3;
    private TextView redPoint;
    private HomeTabIndicator tab_circle, tab_exhibation, tab_my;
    /**
     * The three fragment fields are the same instances handed to the pager adapter, so results and
     * broadcasts can call reload methods on the pages actually shown.
     */
    private MeFragment me;
    private CircleHomeFragment circleHomeFragment;
    private ExhibationFragment exhibationFragment;
    private String addressName;
    private String currentUrl;
    /**
     * Request codes told apart in onActivityResult: CHANGE_ADDRESS applies a picked area, LOGIN
     * resumes the create action, and MINE opens the personal page.
     */
    private static final int CHANGE_ADDRESS = 0;
    private static final int LOGIN = 1;
    private static final int MINE = 2;
    /**
     * Kept so onDestroy can unregister the same instance that initReciver registered.
     */
    private AddressReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exhibition);
        // initView must run before initFragment, because initFragment calls iconSelect, which
        // writes to the views found here.
        initView();
        initFragment();// 1. 初始化Frag
        initListners();
        initReciver();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (getActionBar() != null) {
            getActionBar().hide();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The badge query is re-sent on every resume, but only for a logged-in user.
        if (MyApplication.instance.isLogin) {
            RedPoint();
        }
    }

    private void initView() {
        rl_top_father = (RelativeLayout) findViewById(R.id.rl_top_father);
        rl_top_father.setBackgroundColor(getResources().getColor(R.color.exhibition_top_bg));

        rl_top = (RelativeLayout) findViewById(R.id.rl_top);

        tvTop = (TextView) findViewById(R.id.top_tv);
        // The initial title is the name of the area entity held by the application.
        tvTop.setText(MyApplication.instance.getAreaEntity().getName());
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        adress = (ImageView) findViewById(R.id.adress);
        adress.setVisibility(View.VISIBLE);
        ll_triangle_down = (LinearLayout) findViewById(R.id.ly_select_icon);
        ll_triangle_down.setVisibility(View.VISIBLE);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setImageResource(R.mipmap.more_select);
        iv_share.setVisibility(View.VISIBLE);
        top_iv_right3 = (TextView) findViewById(R.id.top_iv_right3);
        top_iv_right3.setText("个人资料");

        redPoint = (TextView) findViewById(R.id.redpoint);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tab_circle = (HomeTabIndicator) findViewById(R.id.tab_circle);
        tab_exhibation = (HomeTabIndicator) findViewById(R.id.tab_exhibation);
        tab_my = (HomeTabIndicator) findViewById(R.id.tab_my);
        tab_circle.setTheme("圈子",12);
        tab_circle.setImageIcon(R.mipmap.circle_normal,R.mipmap.circle_selected);
        tab_exhibation.setTheme("展会",12);
        tab_exhibation.setImageIcon(R.mipmap.exhibation_normal,R.mipmap.exhibation_selected);
        tab_my.setTheme("我的",12);
        tab_my.setImageIcon(R.mipmap.trade_my_normal,R.mipmap.trade_my_selected);
    }

    private void initFragment() {
        fragmentList = new ArrayList<>();
        circleHomeFragment = new CircleHomeFragment();
        fragmentList.add(circleHomeFragment);
        exhibationFragment = ExhibationFragment.newInstance("", "");
        fragmentList.add(exhibationFragment);
        me = new MeFragment();
        fragmentList.add(me);
        fragmentManager = getSupportFragmentManager();
        SellWishPagerAdapter sellWishPagerAdapter = new SellWishPagerAdapter(fragmentManager,fragmentList);
        viewpager.setAdapter(sellWishPagerAdapter);
        // The optional pageNum extra picks the start page and defaults to 0; a value of 2 with no
        // login makes iconSelect start the login screen under MINE.
        int currentItem = getIntent().getIntExtra("pageNum", 0);
        // Called directly because the page change listener is not registered until initListners,
        // so setCurrentItem here cannot update the indicators.
        iconSelect(currentItem);
        viewpager.setCurrentItem(currentItem);
    }

    private void initListners() {
        rl_top.setOnClickListener(this);
        ly_back.setOnClickListener(this);
        viewpager.setOnPageChangeListener(this);
        tab_circle.setOnClickListener(this);
        tab_exhibation.setOnClickListener(this);
        tab_my.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        top_iv_right3.setOnClickListener(this);
    }

    private void initReciver() {
        receiver = new AddressReceiver();
        IntentFilter filter = new IntentFilter();
        // "address_change" reloads both list fragments, and "circle_create" reloads only the
        // circle list.
        filter.addAction("address_change");
        filter.addAction("circle_create");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top:
                // The chosen area comes back through onActivityResult under CHANGE_ADDRESS.
                MallChangeAddressActivity.startForResultNotMall(ExhibitionActivity.this, CHANGE_ADDRESS);
                break;
            case R.id.ly_back:
                finish();
                break;
            case R.id.iv_share:
                // Create target depends on the current page: page 0 opens circle creation and page
                // 1 opens exhibition creation. On page 2 createIntent stays null and nothing
                // starts; a user lacking the CHCI identity only gets a toast.
                Intent createIntent = null;
                if (MyApplication.instance.isLogin) {
                    if (UserUtils.isIdentify(MyApplication.instance.getCurrentUser(), "CHCI")) {
                        if (viewpager.getCurrentItem() == 0) {
                            createIntent = new Intent(ExhibitionActivity.this, CreateCircleActivity.class);
                        } else if (1 == viewpager.getCurrentItem()) {
                            createIntent = new Intent(ExhibitionActivity.this, CreateExhibitionActivity.class);
                        }
                        if (createIntent != null) {
                            startActivity(createIntent);
                        }

                    } else {
                        ToastTools.show(this, "你还不是CHCI用户哦");
                    }
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    // The create action is not lost: onActivityResult repeats the same page check
                    // once LOGIN returns.
                    startActivityForResult(loginIntent, LOGIN);
                }
                break;
            case R.id.tab_circle:
                // iconSelect runs before the page switch; if the page actually changes,
                // onPageSelected calls it a second time.
                iconSelect(0);
                viewpager.setCurrentItem(0);
                break;

            case R.id.tab_exhibation:

                iconSelect(1);
                viewpager.setCurrentItem(1);
                break;
            case R.id.tab_my:
                Log.e("", "");
                // Without a login the page stays where it is, and the login result under MINE
                // completes the switch.
                if (MyApplication.instance.isLogin) {
                    viewpager.setCurrentItem(2);
                    iconSelect(2);
                } else {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    startActivityForResult(loginIntent, MINE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless they are RESULT_OK and carry data, so a cancelled login or
        // picker leaves the page and title unchanged.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case LOGIN:
                        // Login state is checked again because an OK result alone does not prove
                        // the application now holds a user.
                        if (MyApplication.instance.isLogin) {
                            if (UserUtils.isIdentify(MyApplication.instance.getCurrentUser(), "CHCI")) {
                                Intent createIntent = null;
                                if (viewpager.getCurrentItem() == 0) {
                                    createIntent = new Intent(ExhibitionActivity.this, CreateCircleActivity.class);
                                } else if (1 == viewpager.getCurrentItem()) {
                                    createIntent = new Intent(ExhibitionActivity.this, CreateExhibitionActivity.class);
                                }
                                if (createIntent != null) {
                                    startActivity(createIntent);
                                }
                            } else {
                                ToastTools.show(this, "你还不是CHCI用户哦！");
                            }
                        }
                        break;
                    case CHANGE_ADDRESS:
                        addressName = data.getStringExtra("lastName");
                        currentUrl = data.getStringExtra("addressUrl");
                        // The title changes only when the "lastName" extra is present. The
                        // "areaEntity" extra is still applied app-wide with MANUALMANUAL status,
                        // and both fragments reload.
                        if (addressName != null) {
                            tvTop.setText(addressName);
                        }
                        AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                        ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);
                        exhibationFragment.initData();
                        circleHomeFragment.refresh();
                        break;
                    case MINE:
                        // setCurrentItem fires onPageSelected, and the explicit iconSelect(2)
                        // repeats that work. Because the user is now logged in, either call sets
                        // the personal top bar and loads user info.
                        viewpager.setCurrentItem(2);
                        iconSelect(2);
                        me.initJoinChatBt();
                        // These views are hidden again here after iconSelect has already hidden
                        // them.
                        adress.setVisibility(View.GONE);
                        ll_triangle_down.setVisibility(View.GONE);
                        tvTop.setText("我的主页");
                        break;
                }
            }
        }
    }

    /**
     * Switches the page without an explicit iconSelect, so the indicators update only through
     * onPageSelected when the page really changes; user info is fetched either way.
     */
    private void enterPersonal(){
        viewpager.setCurrentItem(2);
        me.getUserInfo();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only pageNum 2 is acted on; the default of -1 makes a missing extra do nothing.
        if (intent.getIntExtra("pageNum", -1)==2){
            enterPersonal();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.e("", "");
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes keep the indicators and top bar in step with the visible page.
        iconSelect(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy so no broadcast reaches fragments
        // being torn down; any playing videos are then released.
        unregisterReceiver(receiver);
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();
    }
    @Override
    public void onBackPressed() {
        // The activity closes only when the video player's backPress returns false; otherwise the
        // player has taken the back press.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    /**
     * Every call first clears all three indicators, so an id outside 0 to 2 leaves none selected
     * and the top bar untouched. For id 2 with no login, none is selected and the login screen
     * opens under MINE.
     */
    public void iconSelect(int tabId) {
        tab_exhibation.setSelectStatus(false);
        tab_circle.setSelectStatus(false);
        tab_my.setSelectStatus(false);
        if (tabId == 0) {
            tab_circle.setSelectStatus(true);
            iv_share.setVisibility(View.VISIBLE);
            top_iv_right3.setVisibility(View.GONE);
            adress.setVisibility(View.VISIBLE);
            ll_triangle_down.setVisibility(View.VISIBLE);
            // The area name is written back because page 2 replaces the title with a fixed text.
            tvTop.setText(MyApplication.instance.getAreaEntity().getName());
        }
        if (tabId == 1) {
            tab_exhibation.setSelectStatus(true);
            iv_share.setVisibility(View.VISIBLE);
            top_iv_right3.setVisibility(View.GONE);
            adress.setVisibility(View.VISIBLE);
            ll_triangle_down.setVisibility(View.VISIBLE);
            tvTop.setText(MyApplication.instance.getAreaEntity().getName());
        }
        if (tabId == 2) {
            Log.e("", "");
            if (MyApplication.instance.isLogin) {
                tab_my.setSelectStatus(true);
                iv_share.setVisibility(View.GONE);
                top_iv_right3.setVisibility(View.GONE);
                adress.setVisibility(View.GONE);
                ll_triangle_down.setVisibility(View.GONE);
                tvTop.setText("我的主页");

                // User info is reloaded every time the personal page is selected, whether by tap,
                // swipe or login result.
                me.getUserInfo();
            } else {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivityForResult(loginIntent, MINE);
            }

        }


    }

    @Override
    public void setRead(int type) {
        if (MyApplication.instance.isLogin) {
            RedPoint();
        }
    }

    private void RedPoint() {
        RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/tipsBadge/getMy.do");
        params.addQueryStringParameter("wd", "xUtils");
        // The request is tagged with status 0 and TipsBadges, which is what the two-argument
        // onReceiveMsg filters on.
        PostEntity postEntity = new PostEntity(this, 0, TipsBadges.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onReceiveMsg(Object t) {
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // State 0 hides the dot, then shows it at the first badge with a positive count and stops.
        // For counts 0 and 3 it becomes visible on the second entry, while an empty list leaves it
        // hidden. State 1 shows the server's message, and any other state shows a generic toast.
        if (status == 0 && t instanceof TipsBadges) {
            TipsBadges tips = (TipsBadges) t;
            if (0 == tips.getState()) {
                TipsBadges.TipsResInfo info = tips.getResInfo();
                List<TipsBadge> tipsList = info.getTipsBadges();
                redPoint.setVisibility(View.GONE);
                for (TipsBadge tip : tipsList) {
                    if (tip.getCount() > 0) {
                        redPoint.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            } else if (1 == tips.getState()) {
                Toast.makeText(ExhibitionActivity.this, tips.getStateInfo(), Toast.LENGTH_LONG).show();
            } else {
                ToastTools.show(this);
            }
        }
    }

    @Override
    public void onReceiveMsg(List<? extends Object> data) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> data, int status) {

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
     * A non-static inner class, so it can write the activity's title and reach both fragments
     * directly.
     */
    class AddressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("address_change".equals(intent.getAction())) {
                // The broadcast's extras are not read; the new area is taken from the
                // application's stored area entity.
                addressName = MyApplication.instance.getAreaEntity().getName();
                currentUrl = MyApplication.instance.getAreaEntity().getName();
                if (addressName != null) {
                    tvTop.setText(addressName);
                }
                exhibationFragment.initData();
                circleHomeFragment.refresh();
            }
            if ("circle_create".equals(intent.getAction())) {
                // A newly created circle only requires the circle list to reload; the exhibition
                // page is left as is.
                circleHomeFragment.getCircleList();
            }
        }
    }
}
