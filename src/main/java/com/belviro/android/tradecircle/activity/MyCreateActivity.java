/*
 * Shows two paged lists, ThExhibitsFragment on page 0 and ThCircleFragment on page 1, under a
 * title taken from the type extra (MyCreate, MyFollow or MyJoin). The page-0 fragment is asked for
 * its list once the pager is set up. Each later page selection calls getList with the same type on
 * that page's fragment, then sets the title and restyles the tabs. When the activity is recreated,
 * the page fragments are taken back from the fragment manager rather than built again. Every
 * JsonInterface callback has an empty body.
 */
package com.belviro.android.tradecircle.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.tradecircle.fragment.ThCircleFragment;
import com.belviro.android.tradecircle.fragment.ThExhibitsFragment;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:我创建的
 */
public class MyCreateActivity extends FragmentActivity implements View.OnClickListener, JsonInterface {
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragmentsList;
    private TextView mShopText;
    private TextView mGoodsText;
    private Fragment mThExhibitsFragment;
    private Fragment mThCircleFragment;
    private View leftView;
    private View rightView;
    private LinearLayout mBack;
    private TextView mTopText;
    /**
     * Holds the type extra. Only MyCreate, MyFollow and MyJoin trigger getList when a page is
     * selected, so an unknown or missing value leaves the title unset and loads nothing on page
     * changes.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_create);
        type = this.getIntent().getStringExtra("type");//判断是“我创建的 还是”我关注的“或者”我加入的“
        initView();
        initEvent();
        // Initial tab styling sets only the shop text and the left underline; everything else
        // comes from the layout.
        mShopText.setTextColor(getResources().getColor(R.color.business_bg));
        leftView.setVisibility(View.VISIBLE);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // A tab tap styles the tab and switches pages. When the page changes, onPageSelected
        // styles it again and loads that page's list.
        switch (v.getId()) {
            case R.id.name_shop:
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
                mShopText.setTextColor(getResources().getColor(R.color.business_bg));
                mGoodsText.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mViewPager.setCurrentItem(0);
                break;

            case R.id.name_goods:
                rightView.setVisibility(View.VISIBLE);
                leftView.setVisibility(View.GONE);
                mShopText.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mGoodsText.setTextColor(getResources().getColor(R.color.business_bg));
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    private void initEvent() {
        mShopText.setOnClickListener(this);
        mGoodsText.setOnClickListener(this);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.my_view_page);
        mShopText = (TextView) findViewById(R.id.name_shop);
        mGoodsText = (TextView) findViewById(R.id.name_goods);
        leftView = findViewById(R.id.line_left);
        rightView = findViewById(R.id.line_right);
        mBack = (LinearLayout) findViewById(R.id.ly_back);
        mTopText = (TextView) findViewById(R.id.top_tv);

        mFragmentsList = new ArrayList<>();
        // FragmentPagerAdapter stores page fragments under the tag android:switcher:<pager
        // id>:<position>. After recreation the restored fragment is found here and reused, rather
        // than building a new one the adapter would never show.
        mThExhibitsFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + 0);
        if (mThExhibitsFragment == null) {
            mThExhibitsFragment = new ThExhibitsFragment();
        }
        mThCircleFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + 1);
        if (mThCircleFragment == null) {
            mThCircleFragment = new ThCircleFragment();
        }
        // List order sets the page index: 0 is exhibits and 1 is circles.
        mFragmentsList.add(mThExhibitsFragment);
        mFragmentsList.add(mThCircleFragment);

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentsList.get(position);
            }

            @Override
            public int getCount() {
                // Fixed at 2 to match the size of mFragmentsList.
                return 2;
            }
        };

        //设置适配器
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        if ("MyCreate".equals(type)) {
            mTopText.setText("我创建的");
        } else if ("MyFollow".equals(type)) {
            mTopText.setText("我的关注");
        } else if ("MyJoin".equals(type)) {
            mTopText.setText("我加入的");
        }

        // Loads page 0 right away, because the page-change listener is only attached below and is
        // not called for the starting page.
        if (mThExhibitsFragment != null) {
            ((ThExhibitsFragment) mThExhibitsFragment).getList(type);
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every selection reloads that page's list, so returning to a page fetches it
                // again with the same type.
                if (position == 0) {
                    if ("MyCreate".equals(type)) {
                        mTopText.setText("我创建的");
                        if (mThExhibitsFragment != null) {
                            ((ThExhibitsFragment) mThExhibitsFragment).getList("MyCreate");
                        }
                    }
                    if ("MyFollow".equals(type)) {
                        mTopText.setText("我的关注");
                        if (mThExhibitsFragment != null) {
                            ((ThExhibitsFragment) mThExhibitsFragment).getList("MyFollow");
                        }
                    }
                    if ("MyJoin".equals(type)) {
                        mTopText.setText("我加入的");
                        if (mThExhibitsFragment != null) {
                            ((ThExhibitsFragment) mThExhibitsFragment).getList("MyJoin");
                        }
                    }

                    // Same tab styling as the name_shop case in onClick; setCurrentItem here
                    // targets the page that is already selected.
                    leftView.setVisibility(View.VISIBLE);
                    rightView.setVisibility(View.GONE);
                    mShopText.setTextColor(getResources().getColor(R.color.business_bg));
                    mGoodsText.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mViewPager.setCurrentItem(0);
                } else if (1 == position) {
                    if ("MyCreate".equals(type)) {
                        mTopText.setText("我创建的");
                        if (mThCircleFragment != null) {
                            ((ThCircleFragment) mThCircleFragment).getList("MyCreate");
                        }
                    }
                    if ("MyFollow".equals(type)) {
                        mTopText.setText("我的关注");
                        if (mThCircleFragment != null) {
                            ((ThCircleFragment) mThCircleFragment).getList("MyFollow");
                        }
                    }
                    if ("MyJoin".equals(type)) {
                        mTopText.setText("我加入的");
                        if (mThCircleFragment != null) {
                            ((ThCircleFragment) mThCircleFragment).getList("MyJoin");
                        }
                    }
                    // Mirrors the page-0 branch for the circle fragment and the second tab.
                    rightView.setVisibility(View.VISIBLE);
                    leftView.setVisibility(View.GONE);
                    mShopText.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mGoodsText.setTextColor(getResources().getColor(R.color.business_bg));
                    mViewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A type of create gets the same title, but it matches none of the getList branches in
        // onPageSelected.
        if ("create".equals(type)) {
            mTopText.setText("我创建的");
        }
    }


    /**
     * All JsonInterface callbacks here are empty, so a response, error or cancel delivered to this
     * activity has no effect.
     */
    @Override
    public void onReceiveMsg(Object t) {

    }

    @Override
    public void onReceiveMsg(Object t, int loadingFlag) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> groups) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> t, int loadingFlag) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int loadingFlag) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
