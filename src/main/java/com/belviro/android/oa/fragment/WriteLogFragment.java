/*
 * Provides two tappable rows, daily and weekly. Each row opens WriteDailyActivity with a "type"
 * extra of "daily" or "weekly", so one screen serves both kinds of report. The rows are bound
 * through ButterKnife before their listeners are set.
 */
package com.belviro.android.oa.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.hmt.base.BaseFragment;
import com.belviro.android.oa.activity.WriteDailyActivity;

public class WriteLogFragment extends BaseFragment {
    @BindView(R.id.rl_daily)
    RelativeLayout rlDaily;
    @BindView(R.id.rl_weekly)
    RelativeLayout rlWeekly;

    @Override
    public View initViews() {
        View view = View.inflate(mActivity, R.layout.fragment_writelog, null);
        // Binding must come before the listeners below, or rlDaily and rlWeekly are still null.
        ButterKnife.bind(this, view);
        rlDaily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WriteDailyActivity.class);
                // WriteDailyActivity receives the report kind only through this "type" string.
                intent.putExtra("type", "daily");
                startActivity(intent);
            }
        });
        rlWeekly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WriteDailyActivity.class);
                intent.putExtra("type", "weekly");
                startActivity(intent);
            }
        });
        return view;
    }
}
