/*
 * Hosts a five-page news screen whose pages are InfoFragment lists, each given a content type,
 * with a bottom RadioGroup kept in step with the ViewPager in both directions. The area layer read
 * from MyApplication at creation reaches a page lazily. A page reloads only when it is selected,
 * or is current when a new area comes back, and its stored layer differs from the activity's. A
 * popup from the menu icon offers publishing or listing one's own posts. When the user is logged
 * out, a login screen is started for a result and the chosen action resumes in onActivityResult.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.User;
import com.belviro.android.common.util.Const;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.fragment.InfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息中心
 */
public class InformationCenterActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView ivMoreOperate;
    /**
     * Built anew on every tap of the menu icon and null before the first one; the two popup
     * actions live inside popupView, so they can only run once it exists.
     */
    private PopupWindow popupWindow;
    /**
     * Inflated once in onCreate and reused by each new PopupWindow, so the click listeners set in
     * initData survive reopening the menu.
     */
    private View popupView;
    private LinearLayout lyReleaseInfo;
    private LinearLayout lyMyRelease;
    private LinearLayout lyLocation;
    private LinearLayout lyBack;
    private TextView tvLocation;
    private RadioGroup rgInfo;
    private ViewPager vpInfo;
    private FragmentManager fragmentManager;

    private InfoFragment hotnewsFragment;
    private InfoFragment cppcFragment;
    private InfoFragment paradiseFragment;
    private InfoFragment fascinatingFragment;
    private InfoFragment hmfocusingFragment;

    /**
     * Request codes that onActivityResult uses to tell which started screen returned; they must
     * stay distinct.
     */
    private final static int RCRELEASEINFO = 0;
    private final static int RCMYRELEASE = 1;
    private final static int RCLOCATION = 2;
    /**
     * Content types handed to the pages; page order differs from type order, e.g. position 1 gets
     * type 3 and position 2 gets type 2.
     */
    private final static int TYPEHOTNEWS = 1;//热点新闻
    private final static int TYPECPPC = 3;
    private final static int TYPEPARADISE = 2;
    private final static int TYPEFASCINATING = 4;
    private final static int TYPEHMFOCUSING = 5;

    /**
     * The five pages in ViewPager order; InfoVpAdapter writes back whichever instance the
     * FragmentManager attaches, so lookups by position reach the live fragment.
     */
    private List<InfoFragment> fragmentList;

    private String areaName;
    /**
     * Area layer the screen currently shows; each page's own layer is compared with it to decide
     * whether that page must reload.
     */
    public String layer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_information);

        vpInfo = (ViewPager) findViewById(R.id.vp_info);
        rgInfo = (RadioGroup) findViewById(R.id.rg_bottom);

        lyLocation = (LinearLayout) findViewById(R.id.ly_location);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);

        ivMoreOperate = (ImageView) findViewById(R.id.iv_more_operate);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        popupView = View.inflate(this, R.layout.info_center_pup, null);
        lyReleaseInfo = (LinearLayout) popupView.findViewById(R.id.ly_release_info);
        lyMyRelease = (LinearLayout) popupView.findViewById(R.id.ly_my_release);

        // Read before initData registers the page listener, which compares each page's layer
        // against this value.
        layer = MyApplication.instance.getAreaEntity().getLayer();

        fragmentList = new ArrayList<>();
        initData();
    }

    public void initData() {
        lyBack.setOnClickListener(this);
        lyLocation.setOnClickListener(this);
        ivMoreOperate.setOnClickListener(this);
        lyReleaseInfo.setOnClickListener(this);
        lyMyRelease.setOnClickListener(this);

        hotnewsFragment = new InfoFragment();
        cppcFragment = new InfoFragment();
        paradiseFragment = new InfoFragment();
        fascinatingFragment = new InfoFragment();
        hmfocusingFragment = new InfoFragment();

        hotnewsFragment.setType(TYPEHOTNEWS);
        cppcFragment.setType(TYPECPPC);
        paradiseFragment.setType(TYPEPARADISE);
        fascinatingFragment.setType(TYPEFASCINATING);
        hmfocusingFragment.setType(TYPEHMFOCUSING);

        fragmentList.add(hotnewsFragment);
        fragmentList.add(cppcFragment);
        fragmentList.add(paradiseFragment);
        fragmentList.add(fascinatingFragment);
        fragmentList.add(hmfocusingFragment);

        fragmentManager = getSupportFragmentManager();

        areaName = MyApplication.instance.getAreaEntity().getName();
        tvLocation.setText(areaName);

        InfoVpAdapter infoVpAdapter = new InfoVpAdapter(fragmentManager);
        vpInfo.setAdapter(infoVpAdapter);

        vpInfo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: the area changed to layer B while page 0 was shown; page 3 still holds
                // layer A, so swiping to position 3 sets B on it and reloads its list, while
                // returning to page 0 reloads nothing.
                InfoFragment infoFragment = fragmentList.get(position);
                if (!layer.equals(infoFragment.layer)) {
                    infoFragment.layer = layer;
                    infoFragment.lvInformation.autoRefresh();
                }
                // Positions 0 to 4 map to the radio buttons in the same order that
                // onCheckedChanged maps them back; the two switches must stay inverse of each
                // other or tapping and swiping will disagree.
                switch (position) {
                    case 0:
                        rgInfo.check(R.id.rb_hotnews);
                        break;
                    case 1:
                        rgInfo.check(R.id.rb_cppc);
                        break;
                    case 2:
                        rgInfo.check(R.id.rb_paradise);
                        break;
                    case 3:
                        rgInfo.check(R.id.rb_fascinating);
                        break;
                    case 4:
                        rgInfo.check(R.id.rb_hmfocusing);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rgInfo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_cppc:
                        vpInfo.setCurrentItem(1);
                        break;
                    case R.id.rb_fascinating:
                        vpInfo.setCurrentItem(3);
                        break;
                    case R.id.rb_hmfocusing:
                        vpInfo.setCurrentItem(4);
                        break;
                    case R.id.rb_hotnews:
                        vpInfo.setCurrentItem(0);
                        break;
                    case R.id.rb_paradise:
                        vpInfo.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 发布信息
     */
    public void releaseInfo() {
        // Reached only from a view inside the popup, so popupWindow is set by then; the menu
        // closes before either screen opens.
        popupWindow.dismiss();
        // When logged out, login starts with RCRELEASEINFO so that onActivityResult can open
        // ReleaseActivity after a successful login.
        if (MyApplication.instance.isLogin) {
            Intent intent = new Intent(this, ReleaseActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RCRELEASEINFO);
        }
    }

    /**
     * 我的发布
     */
    public void myRelease() {
        popupWindow.dismiss();
        // Same pattern as releaseInfo, with RCMYRELEASE leading to ReleaseListActivity after
        // login.
        if (MyApplication.instance.isLogin) {
            Intent intent = new Intent(this, ReleaseListActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, RCMYRELEASE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more_operate:
                popupWindow(ivMoreOperate);
                break;
            case R.id.ly_release_info:
                releaseInfo();
                break;
            case R.id.ly_my_release:
                myRelease();
                break;
            case R.id.ly_location:
                MallChangeAddressActivity.startForResultNotMall(this, RCLOCATION);
                break;
            case R.id.ly_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RCRELEASEINFO:

                // Continues only when login returned OK and a User under Const.KEY_LOGIN_SUCCESS;
                // a cancelled login leaves the user on this screen.
                if (resultCode == Activity.RESULT_OK) {
                    User current_user = (User) data.getSerializableExtra(Const.KEY_LOGIN_SUCCESS);
                    if (current_user != null) {
                        Intent intent = new Intent(this, ReleaseActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case RCMYRELEASE:

                if (resultCode == Activity.RESULT_OK) {
                    User current_user = (User) data.getSerializableExtra(Const.KEY_LOGIN_SUCCESS);
                    if (current_user != null) {
                        Intent intent = new Intent(this, ReleaseListActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case RCLOCATION:
                // Replaces both the shown name and the layer, then reloads only the current page;
                // the others catch up in onPageSelected when next selected.
                if (resultCode == Activity.RESULT_OK) {
                    areaName = data.getStringExtra("lastName");
                    layer = data.getStringExtra("addressUrl");
                    tvLocation.setText(areaName);

                    AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                    ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);

                    InfoFragment infoFragment = fragmentList.get(vpInfo.getCurrentItem());
                    if (!layer.equals(infoFragment.layer)) {
                        infoFragment.layer = layer;
                        infoFragment.lvInformation.autoRefresh();
                    }
                }
                break;
        }
    }

    public void popupWindow(View v) {
        // Any open menu is closed before a new PopupWindow is built around the same popupView, so
        // at most one is shown.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus a non-null background lets a tap outside or the back key dismiss the
        // popup, which runs the listener that restores the window alpha.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Must run after the new PopupWindow is assigned, because it attaches the dismiss listener
        // to popupWindow.
        setWindowBackground();

        // Shows the menu below the icon, shifted 154 pixels left of the icon's left edge.
        popupWindow.showAsDropDown(v, -154, 0);
    }

    public void setWindowBackground() {
        // Drops the activity window to 80% opacity while the menu is up; params is final so the
        // dismiss listener can set alpha back to 1 on the same object.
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

    class InfoVpAdapter extends FragmentPagerAdapter {

        public InfoVpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the FragmentManager may hand back a restored
            // fragment without calling getItem; storing it in fragmentList keeps onPageSelected
            // and onActivityResult working on the attached instance.
            InfoFragment fragment = (InfoFragment) super.instantiateItem(container, position);
            fragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
