/*
 * Shows the points screen: binds its views with ButterKnife, sets the title text, and finishes
 * when the back icon is tapped.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;

/**
 * 我的积分
 */
public class IntegralActivity extends Activity {

    /**
     * ButterKnife fills these fields in bind, so they must not be private, and they are null
     * before that call.
     */
    @BindView(R.id.integral_back)
    ImageView integralBack;
    @BindView(R.id.integral_title)
    TextView integralTitle;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.tv_RMB)
    TextView tvRMB;
    @BindView(R.id.integral_tablelayout)
    TabLayout integralTablelayout;
    @BindView(R.id.integral_viewpager)
    ViewPager integralViewpager;
    @BindView(R.id.activity_integral)
    LinearLayout activityIntegral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        // Must come after setContentView, because binding looks the ids up in the inflated layout
        // and throws if a required view is missing.
        ButterKnife.bind(this);
        integralTitle.setText("我的积分");
        integralBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
