/*
 * Shows two approval lists in tabs, each an ExamineFragment paged by a ViewPager and labelled by a
 * TabLayout. initVariables builds the fragments, the titles and a broadcast receiver for
 * "cancel_examine" and "agree_examine". initData wires the adapter, the tabs and the back button.
 * When either broadcast arrives, the receiver removes that applyId from the first fragment. The
 * receiver is unregistered in onDestroy.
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

public class WaitExamineActivity extends OABaseActivity {
    private ExamineFragment waitExamineFragment;//待我审批的
    private ExamineFragment haveExamineFragment;//我已审批的
    private List<ExamineFragment> fragments;//fragments集合
    private List<String> tabTitles;//标题集合
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ExamineReceiver receiver;
    private RelativeLayout rlBack;
    private TextView tvTop;

    @Override
    public void initVariables() {
        // The two fragments differ only in newInstance's second argument. Their order in fragments
        // must match tabTitles, because both lists are indexed together by the adapter.
        waitExamineFragment = ExamineFragment.newInstance(1, 1);
        haveExamineFragment = ExamineFragment.newInstance(1, 2);
        fragments = new ArrayList<>();
        fragments.add(waitExamineFragment);
        fragments.add(haveExamineFragment);
        tabTitles = new ArrayList<>();
        tabTitles.add("待我审批的");
        tabTitles.add("我已审批的");
        receiver = new ExamineReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cancel_examine");
        filter.addAction("agree_examine");
        // Registered before any view exists, so a broadcast can arrive before initData runs.
        registerReceiver(receiver, filter);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_apply);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        tvTop = (TextView) findViewById(R.id.tv_top);

    }

    @Override
    public void initData() {
        ExaminePageAdapter examinePageAdapter = new ExaminePageAdapter(getSupportFragmentManager(), fragments);
        examinePageAdapter.setTitList(tabTitles);
        viewPager.setAdapter(examinePageAdapter);
        // The tab labels come from the adapter, which received tabTitles above.
        tabLayout.setupWithViewPager(viewPager);
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTop.setText("我的审批");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was created, which initVariables always does before
        // registering.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    class ExamineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cancel_examine".equals(action) || "agree_examine".equals(action)) {
                // A broadcast without applyId passes 0 to deleteItem.
                int applyId = intent.getIntExtra("applyId", 0);
                waitExamineFragment.deleteItem(applyId);
            }
        }
    }
}
