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
import com.belviro.android.tradecircle.fragment.FollowedFragment;
import com.belviro.android.tradecircle.fragment.FollowingFragment;

import java.util.ArrayList;
import java.util.List;

public class MyAreaFollowActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private List<Fragment> mFragmentsList;
    private TextView mShopText, mGoodsText, mTopText;
    private View leftView, rightView;
    private LinearLayout mBack;

    //初始化fragment下标
    private final int FIRST_FRAGMENT = 0;
    private final int SECOND_FRAGMENT = 1;
    //初始化Fragment的Id
    private Fragment mFollowingFragment;
    private Fragment mFollowedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_area_favirite);
        // initView must run before the extra is read, because the branch below needs the views and
        // the adapter that initView creates.
        initView();
        initEvent();
        // A missing extra defaults to 0, which opens the first page. Any non-zero value opens the
        // second.
        int types = getIntent().getIntExtra("type", 0);

        if (types == 0) {
            // This styling repeats the matching onPageSelected branch, so changes to one must be
            // made to both.
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.GONE);
            mShopText.setTextColor(getResources().getColor(R.color.business_bg));
            mGoodsText.setTextColor(getResources().getColor(R.color.release_top_text_color));
            mViewPager.setCurrentItem(FIRST_FRAGMENT);
            mTopText.setText("我关注的");
        } else {
            mTopText.setText("关注我的");
            rightView.setVisibility(View.VISIBLE);
            leftView.setVisibility(View.GONE);
            mShopText.setTextColor(getResources().getColor(R.color.release_top_text_color));
            mGoodsText.setTextColor(getResources().getColor(R.color.business_bg));
            mViewPager.setCurrentItem(SECOND_FRAGMENT);
        }

    }

    private void initEvent() {
        mShopText.setOnClickListener(this);
        mGoodsText.setOnClickListener(this);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.my_view_page);
        // With only two pages, a limit of 1, the lowest allowed value, keeps the page that is not
        // shown alive.
        mViewPager.setOffscreenPageLimit(1);
        mShopText = (TextView) findViewById(R.id.name_shop);
        mGoodsText = (TextView) findViewById(R.id.name_goods);
        leftView = findViewById(R.id.line_left);
        rightView = findViewById(R.id.line_right);
        mBack = (LinearLayout) findViewById(R.id.ly_back);
        mTopText = (TextView) findViewById(R.id.top_tv);
        mTopText.setText("我关注的");


        //初始化fragment
        mFragmentsList = new ArrayList<Fragment>();
        mFollowingFragment = new FollowingFragment();
        mFollowedFragment = new FollowedFragment();
        mFragmentsList.add(mFollowingFragment);
        mFragmentsList.add(mFollowedFragment);

        //初始化适配器
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Must equal mFragmentsList.size(), because getItem indexes the list directly.
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentsList.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This is the only place that updates the title when the page changes. The tab
                // clicks in onClick leave the title to this callback.
                if (position == FIRST_FRAGMENT) {
                    leftView.setVisibility(View.VISIBLE);
                    rightView.setVisibility(View.GONE);
                    mShopText.setTextColor(getResources().getColor(R.color.business_bg));
                    mGoodsText.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mViewPager.setCurrentItem(FIRST_FRAGMENT);
                    mTopText.setText("我关注的");
                } else if (SECOND_FRAGMENT == position) {
                    mTopText.setText("关注我的");
                    rightView.setVisibility(View.VISIBLE);
                    leftView.setVisibility(View.GONE);
                    mShopText.setTextColor(getResources().getColor(R.color.release_top_text_color));
                    mGoodsText.setTextColor(getResources().getColor(R.color.business_bg));
                    mViewPager.setCurrentItem(SECOND_FRAGMENT);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // name_goods selects page 1 (followers) and name_shop selects page 0 (following),
            // despite the view names.
            case R.id.name_goods:
                rightView.setVisibility(View.VISIBLE);
                leftView.setVisibility(View.GONE);
                mShopText.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mGoodsText.setTextColor(getResources().getColor(R.color.business_bg));
                mViewPager.setCurrentItem(SECOND_FRAGMENT);
                break;
            case R.id.name_shop:
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.GONE);
                mShopText.setTextColor(getResources().getColor(R.color.business_bg));
                mGoodsText.setTextColor(getResources().getColor(R.color.release_top_text_color));
                mViewPager.setCurrentItem(FIRST_FRAGMENT);
                break;
        }
    }
}
