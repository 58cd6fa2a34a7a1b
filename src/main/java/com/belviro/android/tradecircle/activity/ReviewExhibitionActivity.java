/*
 * Shows the review records of one exhibition in three swipeable tabs, titled pending, agreed and
 * rejected. Each tab holds a ReViewExhibitionFragment built from a status code (0, 1 or -1) and
 * the exhibition id read from the launching intent. onCreate reads the id; onStart then builds the
 * views, the fragment list and the pager adapter, and ties the TabLayout to the ViewPager.
 * Selecting a tab moves the pager and calls initData on the fragment kept for that position.
 */
package com.belviro.android.tradecircle.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseFragmentActivity;
import com.belviro.android.tradecircle.adapter.ExhabationPagerAdapter;
import com.belviro.android.tradecircle.fragment.ReViewExhibitionFragment;

import java.util.ArrayList;

/**
 * 审核会展
 */
public class ReviewExhibitionActivity extends BaseFragmentActivity implements TabLayout.OnTabSelectedListener {

    private TextView top_tv;
    private LinearLayout ly_back;
    private TabLayout tablayout;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragmentList;
    private ReViewExhibitionFragment waitReviewFragment;
    private ReViewExhibitionFragment agreeReviewFragment;
    private ReViewExhibitionFragment denyReviewFragment;
    /**
     * Holds -1 when the intent carries no "exId" extra, and that value is passed to every fragment
     * unchanged.
     */
    private int exId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_exhibition);
        getDataFromIntent();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // initView runs from onStart rather than onCreate, so the views are looked up and the
        // fragments and adapter are built again each time the activity becomes visible.
        initView();
    }

    private void getDataFromIntent() {
        exId = getIntent().getIntExtra("exId", -1);
    }

    private void initView() {
        ly_back = (LinearLayout) findViewById(R.id.ly_back);
        ly_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        top_tv = (TextView) findViewById(R.id.top_tv);
        top_tv.setText("审核信息");

        fragmentList = new ArrayList<>();

        // The first argument is the status filter. The list order 0, 1, -1 matches the order of
        // the titles array below and the positions that onTabSelected maps back to each field.
        waitReviewFragment = ReViewExhibitionFragment.newInstance(0, exId);
        fragmentList.add(waitReviewFragment);

        agreeReviewFragment = ReViewExhibitionFragment.newInstance(1, exId);
        fragmentList.add(agreeReviewFragment);

        denyReviewFragment = ReViewExhibitionFragment.newInstance(-1, exId);
        fragmentList.add(denyReviewFragment);

        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp_view);
        fragmentManager = this.getSupportFragmentManager();
        String[] titles = {"待审核","已同意","已拒绝"};

        ExhabationPagerAdapter exhabationPagerAdapter = new ExhabationPagerAdapter(fragmentManager, fragmentList, titles);
        viewPager.setAdapter(exhabationPagerAdapter);

        // setupWithViewPager builds the tabs from the pager adapter. The listener set next makes
        // onTabSelected responsible for moving the pager when a tab is picked.
        tablayout.setupWithViewPager(viewPager);
        tablayout.setOnTabSelectedListener(this);
    }

    /**
     * Positions 0, 1 and 2 go to the pending, agreed and rejected fragments. Any other position
     * only moves the pager.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        //更换viewPager选中条目
        viewPager.setCurrentItem(tab.getPosition());

        //实现条目切换刷新数据
        if (tab.getPosition() == 0) {
            waitReviewFragment.initData();
        } else if (1 == tab.getPosition()) {
            agreeReviewFragment.initData();
        } else if (2 == tab.getPosition()) {
            denyReviewFragment.initData();
        }
    }

    /**
     * Nothing needs to happen when a tab is left or tapped again.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
