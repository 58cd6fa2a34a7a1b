/*
 * Shows an eight-tab news screen: a SlidingTabLayout over a ViewPager whose pages are
 * NewInfoFragment lists plus one FascinatingFragment at index 6. The current area's name and layer
 * come from MyApplication at setup and are replaced when the area picker returns. A page reloads
 * only when it is selected, or is current on return, and its layer differs from currentLayer. Menu
 * and sort popups come from two helper objects. The video player gets the back key first, and all
 * videos are released when the screen is destroyed.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.belviro.android.chci.terminal.view.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.news.adapter.FragmentAdapter;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.fragment.FascinatingFragment;
import com.belviro.android.news.fragment.NewInfoFragment;
import com.belviro.android.news.helper.NewInfoOrderPopHelper;
import com.belviro.android.news.helper.NewInfoPopTopHelper;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class NewInfoCenterActivity extends BaseActivity {

    @BindView(R.id.iv_more_operate)
    ImageView ivMoreOperate;
    @BindView(R.id.tl_tab)
    SlidingTabLayout mTlTab;
    @BindView(R.id.vp_info)
    ViewPager mViewPager;
    @BindView(R.id.tv_location)
    TextView mTvLocation;
    @BindView(R.id.iv_top_order)
    ImageView mTopOrder;
    private NewInfoOrderPopHelper mNewInfoOrderPopHelper;
    public String currentLayer;
    public String areaName;

    public static void start(Context context) {
        Intent starter = new Intent(context, NewInfoCenterActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_info_center;
    }

    @Override
    protected void initViews() {
        // Both values are read before the pages are built, since refreshFragment compares page
        // layers with currentLayer.
        areaName = MyApplication.instance.getAreaEntity().getName();
        currentLayer = MyApplication.instance.getAreaEntity().getLayer();
        tabTitles = getResources().getStringArray(R.array.info_titles);
        mNewInfoPopTopHelper = new NewInfoPopTopHelper(this);
        mNewInfoOrderPopHelper = new NewInfoOrderPopHelper(this);
        mTvLocation.setText(areaName);
        // initViewPager must come first: the tab strip takes its tabs from the pager, which needs
        // its adapter set, and the title array needs one entry per page (eight).
        initViewPager();
        initTab();
    }

    private void initTab() {
        mTlTab.setViewPager(mViewPager, tabTitles);
        mTlTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Every tab tap reports the same value whatever the position; reselecting a tab
                // does nothing.
                TreasureExploreUtils.INSTANCE.explore(1110);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    List<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles;
    private NewInfoPopTopHelper mNewInfoPopTopHelper;

    private void initViewPager() {

        // Index order here is tab order: the arguments run 0, 5, 1, 3, 2, 6, then the
        // FascinatingFragment, then 7. refreshFragment casts by index, so the FascinatingFragment
        // must stay at index 6 or that cast fails.
        fragments.add(NewInfoFragment.newInstance(0));
        fragments.add(NewInfoFragment.newInstance(5));

        fragments.add(NewInfoFragment.newInstance(1));
        fragments.add(NewInfoFragment.newInstance(3));

        fragments.add(NewInfoFragment.newInstance(2));


        fragments.add(NewInfoFragment.newInstance(6));

        FascinatingFragment fascinatingFragment = new FascinatingFragment();
        fascinatingFragment.setType(4);
        fragments.add(fascinatingFragment);//精彩
        fragments.add(NewInfoFragment.newInstance(7));
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);


        mViewPager.setAdapter(fragmentAdapter);
        // Keeps up to three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshFragment(position);
            }
        });
    }

    private void refreshFragment(int position) {

        // Index 6 is the only FascinatingFragment; every other index is cast to NewInfoFragment,
        // which reloads through refreshList with the new layer and area name.
        if (position != 6) {
            NewInfoFragment infoFragment = (NewInfoFragment) fragments.get(position);
            if (!currentLayer.equals(infoFragment.layer)&&infoFragment != null) {
                infoFragment.refreshList(currentLayer, areaName);
            }
        } else {
            FascinatingFragment fascFragmnet = (FascinatingFragment) fragments.get(mViewPager.getCurrentItem());

            if (!currentLayer.equals(fascFragmnet.layer)) {
                fascFragmnet.layer = currentLayer;
                fascFragmnet.autoRefresh();
            }
        }
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the top popup helper first, whatever its request code; code 2 is
        // the one the location click below starts the area picker with.
        if (mNewInfoPopTopHelper != null) {
            mNewInfoPopTopHelper.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // After name and layer are replaced, only the current page reloads; other
                    // pages pick up the new layer when next selected.
                    areaName = data.getStringExtra("lastName");
                    currentLayer = data.getStringExtra("addressUrl");
                    mTvLocation.setText(areaName);

                    AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                    ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);

                    refreshFragment(mViewPager.getCurrentItem());
                }
                break;
        }
    }

    @OnClick({R.id.iv_more_operate, R.id.tv_location, R.id.tv_back, R.id.iv_top_order, R.id.iv_search_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_more_operate:
                if (mNewInfoPopTopHelper != null) {
                    PopupWindow popupWindow = mNewInfoPopTopHelper.popupWindow(ivMoreOperate);
                    setWindowBackground(popupWindow, this);
                }
                break;
            case R.id.tv_location:
                MallChangeAddressActivity.startForResultNotMall(this, 2);
                break;
            case R.id.iv_top_order:
                if (mNewInfoOrderPopHelper != null) {
                    mNewInfoOrderPopHelper.initAndShowOrderPop(mTopOrder);
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_search_info:
                Intent search = new Intent(this, SearchNewsActivity.class);
                startActivity(search);
                break;
        }
    }

    public int getOrderTypeNow() {
        // Before initViews creates the helper, the static orderTypeNow is returned instead.
        return mNewInfoOrderPopHelper!=null?mNewInfoOrderPopHelper.getOrderTypeNow():NewInfoOrderPopHelper.orderTypeNow;
    }



    @Override
    public void onBackPressedSupport() {
        // backPress returning true means the player consumed the key, so the screen closes only
        // when no video handled it.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressedSupport();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any playing video after the activity's own teardown.
        JCVideoPlayer.releaseAllVideos();
    }
}
