/*
 * Shows the user's applications on three paged tabs: pending, approved and rejected. Each page is
 * an ExamineFragment, and a ViewPager drives it with a TabLayout bound to it. initVariables builds
 * the fragments and the titles in matching order and registers a broadcast receiver. initView
 * looks up the views, and initData attaches the adapter and the back button. A "cancel_apply"
 * broadcast removes the given id from the pending page. The receiver stays registered from
 * initVariables until onDestroy.
 */
package com.belviro.android.oa.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.oa.adapter.ExaminePageAdapter;
import com.belviro.android.oa.fragment.ExamineFragment;

import java.util.ArrayList;
import java.util.List;

public class MyApplyActivity extends OABaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RelativeLayout rlBack;
    private TextView tvTop;

    private ExamineFragment waitExamineFragment;
    private ExamineFragment passExamineFragment;
    private ExamineFragment rejectExamineFragment;
    /**
     * fragments and tabTitles are index-aligned, so entry i of one belongs to entry i of the
     * other. Both go to the same adapter.
     */
    private List<ExamineFragment> fragments;
    private List<String> tabTitles;
    private CancelApplyReceiver receiver;

    @Override
    public void initVariables() {
        // The second argument runs 0, 1, 2 in the same order as the tab titles added below.
        waitExamineFragment = ExamineFragment.newInstance(0,0);
        passExamineFragment = ExamineFragment.newInstance(0,1);
        rejectExamineFragment = ExamineFragment.newInstance(0,2);

        fragments = new ArrayList<>();
        fragments.add(waitExamineFragment);
        fragments.add(passExamineFragment);
        fragments.add(rejectExamineFragment);

        tabTitles = new ArrayList<>();
        tabTitles.add("待审核");
        tabTitles.add("审核通过");
        tabTitles.add("审核拒绝");

        // The receiver is registered once per activity instance and unregistered in onDestroy.
        // Without that pairing it would outlive the activity.
        receiver = new CancelApplyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cancel_apply");
        registerReceiver(receiver,filter);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_apply);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        rlBack = (RelativeLayout)findViewById(R.id.rl_back);
        tvTop = (TextView)findViewById(R.id.tv_top);
    }

    @Override
    public void initData() {
        ExaminePageAdapter examinePageAdapter = new ExaminePageAdapter(getSupportFragmentManager(),fragments);
        examinePageAdapter.setTitList(tabTitles);
        viewPager.setAdapter(examinePageAdapter);

        // This is called after setAdapter so the tabs are built from the adapter's pages and
        // titles.
        tabLayout.setupWithViewPager(viewPager);

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTop.setText("我的申请");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }


    /**
     * An inner, non-static class, so it can reach waitExamineFragment in the enclosing activity.
     */
    class CancelApplyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "applyId" yields 0, and that 0 is still passed to deleteItem.
            int id = intent.getIntExtra("applyId",0);
            waitExamineFragment.deleteItem(id);
        }
    }
}
