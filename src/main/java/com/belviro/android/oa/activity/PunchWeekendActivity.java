/*
 * Shows a punch screen with only a title bar: its left button closes the screen, and its right
 * button opens the punch history with the weekly settings passed in by the caller. initData does
 * nothing.
 */
package com.belviro.android.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.oa.entity.PunchStartResEntity;

public class PunchWeekendActivity extends OABaseActivity {
    @BindView(R.id.myTitleBar)
    MyTitleBar myTitleBar;
    private Context mContext;

    @Override
    public void initVariables() {
        setContentView(R.layout.activity_punch_weekend);
        ButterKnife.bind(this);
        // The right-button listener reads this field, so it must be set here before any click.
        mContext = this;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Read once and captured by the listener; if the extra is absent, null is forwarded to the
        // history screen.
        final PunchStartResEntity startInfoEntity = (PunchStartResEntity) getIntent().getSerializableExtra("startInfoEntity");

        myTitleBar.setTitleText("打卡");
        myTitleBar.setRightVisable(true);
        myTitleBar.setRightTvVisable(false);
        myTitleBar.setLeftTvVisable(false);

        myTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myTitleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PunchHistoryActivity.class);
                intent.putExtra("startInfoEntity", startInfoEntity);
                startActivity(intent);
            }
        });
    }


    @Override
    public void initData() {

    }


}
