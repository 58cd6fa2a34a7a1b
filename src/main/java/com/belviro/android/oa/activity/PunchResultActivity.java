/*
 * Shows the outcome of one punch: it reads the punch record and the weekly punch settings from the
 * launching intent, then picks the icon, title, location text and red highlights from the record's
 * status and clock type. The status also sets two flags that decide where back goes: status 2
 * opens PunchCompleteActivity, and any other status returns result code 1 with an upSuccess extra
 * to the caller. Views are bound in initVariables and used by initView and initData. The title
 * bar's right button opens the history screen, and the supply-card text opens RemedyCardActivity.
 */
package com.belviro.android.oa.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.com.belviro.R;
import com.belviro.android.common.view.MyTitleBar;
import com.belviro.android.oa.entity.PunchInfoEntity;
import com.belviro.android.oa.entity.PunchStartResEntity;
import com.belviro.android.oa.utils.DateUtils;

public class PunchResultActivity extends OABaseActivity {
    @BindView(R.id.myTitleBar) MyTitleBar myTitleBar;
    @BindView(R.id.iv_punch_result) ImageView ivPunchResult;
    @BindView(R.id.tv_punch_result) TextView tvPunchResult;
    @BindView(R.id.tv_hint_time) TextView tvHintTime;
    @BindView(R.id.tv_card_supply) TextView tvCardSupply;
    @BindView(R.id.tv_hint_location) TextView tvHintLocation;
    @BindView(R.id.tv_punch_success_location) TextView tvPunchSuccessLocation;
    @BindView(R.id.tv_punch_success_time) TextView tvPunchSuccessTime;
    @BindView(R.id.rl_punch_success_info) RelativeLayout rlPunchSuccessInfo;

    private PunchStartResEntity startInfoEntity;//每周打卡设置
    private Intent intent;//返回结果
    private PunchInfoEntity infoEntity;//打卡信息
    private boolean isComplete = false;//判断是否是工时打卡
    private boolean upSuccess = false;// 判断补卡是否成功

    @Override
    public void initVariables() {
        // Must come before setContentView, because requesting a window feature after content is
        // added makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_punch_success);
        ButterKnife.bind(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Only the side labels are hidden; the click handlers below are still attached.
        myTitleBar.setLeftTvVisable(false);
        myTitleBar.setRightTvVisable(false);

        myTitleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回结果
                onBackPressed();
            }
        });
        myTitleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(mContext, PunchHistoryActivity.class);
                // Forwards the settings entity read in initData; it is null if that extra was
                // missing.
                intent.putExtra("startInfoEntity", startInfoEntity);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // This branch starts the next screen without calling setResult, so the caller gets the
        // default cancelled result and no upSuccess extra.
        if (isComplete){
            //前往工时考核
            intent = new Intent(mContext,PunchCompleteActivity.class);
            intent.putExtra("startInfoEntity", startInfoEntity);
            startActivity(intent);
        }else{
        intent = new Intent();
        intent.putExtra("upSuccess",upSuccess);
        setResult(1,intent);
       }
        finish();
    }

    @OnClick(R.id.tv_card_supply)
    public void onClick(View view) {
        // Opens the remedy-card screen with no extras.
        Intent intent = new Intent(mContext,RemedyCardActivity.class);
        startActivity(intent);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
         // The entity extra is required, since initViewsByStatus calls getStatus on it with no
         // null check.
         infoEntity = (PunchInfoEntity) intent.getSerializableExtra("entity");
         startInfoEntity = (PunchStartResEntity) intent.getSerializableExtra("startInfoEntity");
        initViewsByStatus();
    }

    /**
     * Example: status 1 with clock type 1 gives the late icon and title, a red time, a visible
     * supply-card link and upSuccess true. Status 1 with clock type 2 sets no icon and keeps the
     * default success title. The time and location text are written for every status.
     */
    private void initViewsByStatus() {
        String title = "打卡成功";
        String location = "公司范围内";
        switch (infoEntity.getStatus()){
            case 0:
                ivPunchResult.setImageResource(R.mipmap.punch_out);
                title = "范围外打卡";
                // Only status 0 replaces the default location text, using the recorded clock
                // location shown in red.
                location = infoEntity.getClockLocation();
                tvPunchSuccessLocation.setTextColor(Color.RED);
                break;
            case 1:
                if (infoEntity.getClockType()==1) {
                    ivPunchResult.setImageResource(R.mipmap.punch_early);
                    title = "迟到打卡";
                    tvPunchSuccessTime.setTextColor(Color.RED);
                    tvCardSupply.setVisibility(View.VISIBLE);
                } else if(infoEntity.getClockType()==3){
                    ivPunchResult.setImageResource(R.mipmap.punch_success);
                }
                upSuccess = true;
                break;
            case 2:
                if (infoEntity.getClockType()==2){
                    ivPunchResult.setImageResource(R.mipmap.punch_early);
                    title = "早退打卡";
                    tvPunchSuccessTime.setTextColor(Color.RED);
                }else if(infoEntity.getClockType()==3){
                    ivPunchResult.setImageResource(R.mipmap.punch_success);
                }
               // Set for status 2 whatever the clock type, so back then leads to
               // PunchCompleteActivity.
               isComplete  = true;
                break;
            // Any status other than 0, 1 or 2 lands here.
            default:
                title = "打卡成功";
                ivPunchResult.setImageResource(R.mipmap.punch_success);
        }
        myTitleBar.setTitleText(title);
        tvPunchResult.setText(title);
        tvPunchSuccessLocation.setText(location);
        // Formats the clock time as hours and minutes on a 24-hour clock.
        String time = DateUtils.longToString(infoEntity.getClockTime(), "HH:mm");
        tvPunchSuccessTime.setText(time);
    }

}
