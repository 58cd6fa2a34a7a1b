/*
 * Shows the screen reached after a successful punch. It reads the shift start and end times and
 * the punch start entity from the launching intent, shows a success image, and reveals the
 * overtime notice panel only when that entity reports overtime. The title bar's left action closes
 * the screen, and its right action passes the same three extras on to PunchHistoryActivity. In the
 * body, the dismiss icon hides the overtime panel. The repunch text reopens PunchActivity with a
 * time refresh and an incomplete flag, then closes this screen.
 */
package com.belviro.android.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.oa.entity.PunchStartResEntity;

/**
 * 打卡成功界面
 */
public class PunchCompleteActivity extends OABaseActivity {
    /**
     * These view fields are filled when ButterKnife.bind runs in initVariables and stay null
     * before that.
     */
    @BindView(R.id.myTitleBar)
    MyTitleBar myTitleBar;
    @BindView(R.id.iv_punch_result)
    ImageView ivPunchResult;
    @BindView(R.id.iv_del_over_hide)
    ImageView ivDelOverHide;
    @BindView(R.id.tv_punch_result)
    TextView tvPunchResult;
    @BindView(R.id.tv_punch_repunch)
    TextView tvPunchRepunch;
    @BindView(R.id.ll_over_hide)
    LinearLayout llOverHide;
    /**
     * These extras are kept only so the title bar's right action can pass them on to the history
     * screen.
     */
    private String clockStartTime;
    private String clockEndTime;
    private PunchStartResEntity startInfoEntity;
    @Override
    public void initVariables() {
        setContentView(R.layout.activity_punch_complete);
        // Binding must follow setContentView, because the required views are looked up in the
        // window's content and a missing one makes binding fail.
        ButterKnife.bind(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //上下班时间
        Intent intent = getIntent();
        clockStartTime = intent.getStringExtra("ClockStartTime");
        clockEndTime = intent.getStringExtra("ClockEndTime");
        // The launcher must supply this extra: it is read below without a null check to decide
        // whether the overtime panel shows.
        startInfoEntity = (PunchStartResEntity) intent.getSerializableExtra("startInfoEntity");
        clockEndTime= intent.getStringExtra("ClockEndTime");

        myTitleBar.setTitleText("打卡完成");
        myTitleBar.setLeftTvVisable(false);
        myTitleBar.setRightTvVisable(false);
        myTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // PunchHistoryActivity reads only "startInfoEntity" and rebuilds both shift times from its
        // team rule, so the two time extras are extra data there.
        myTitleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,PunchHistoryActivity.class);
                intent.putExtra("ClockStartTime",clockStartTime);
                intent.putExtra("ClockEndTime",clockEndTime);
                intent.putExtra("startInfoEntity",startInfoEntity);
                startActivity(intent);
            }
        });
        ivPunchResult.setImageResource(R.mipmap.punch_success);
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        if(startInfoEntity.isHaveOverTime()){
            llOverHide.setVisibility(View.VISIBLE);
        }else {
            llOverHide.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Both ids are wired to this method by the generated binding class, through debouncing
     * listeners.
     */
    @OnClick({R.id.iv_del_over_hide, R.id.tv_punch_repunch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_del_over_hide://知道了
                llOverHide.setVisibility(View.GONE);
                break;
            case R.id.tv_punch_repunch:
                Intent intent = new Intent(mContext,PunchActivity.class);
                intent.putExtra("refreshTime",true);
                intent.putExtra("isComplete",false);
                startActivity(intent);
                // Finishing after the start means pressing back in PunchActivity does not return
                // to this result screen.
                finish();
                break;
            default:
        }
    }

}
