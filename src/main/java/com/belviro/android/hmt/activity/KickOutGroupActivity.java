package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.util.ImageUtils;

/**
 * Shows the group the user was removed from, who handled it and when, and offers a button to apply
 * again.
 */
public class KickOutGroupActivity extends Activity implements View.OnClickListener{


    @BindView(R.id.activity_kick_out_group)
    LinearLayout activityKickOutGroup;
    @BindView(R.id.top_iv_left)
    ImageView topIvLeft;
    @BindView(R.id.ly_back)
    LinearLayout lyBack;
    @BindView(R.id.top_tv)
    TextView topTv;
    @BindView(R.id.datil_data_top)
    LinearLayout datilDataTop;
    @BindView(R.id.iv_headpic)
    ImageView ivHeadpic;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_refuse)
    TextView tvRefuse;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_dealname)
    TextView tvDealname;
    @BindView(R.id.btn_applyagain)
    Button btnApplyagain;

    private int groupId;
    private String groupName;
    private String time;
    private String dealName;
    private String pic;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_kick_out_group);
        // Binding needs the layout already set, so it follows setContentView.
        ButterKnife.bind(this);
        // The extras must be read before initView, which displays them.
        getDataFormIntent();
        initView();
        initListener();
    }

    private void initListener() {
        btnApplyagain.setOnClickListener(this);
        lyBack.setOnClickListener(this);    
    }

    /**
     * 获取数据
     */
    private void getDataFormIntent() {
        Intent intent = getIntent();
        // A missing groupId becomes 0 and is passed unchanged to ApplyJoinGroupActivity.
        groupId = intent.getIntExtra("groupId", 0);
        groupName = intent.getStringExtra("groupName");
        time = intent.getStringExtra("time");
        dealName = intent.getStringExtra("dealName");
        pic = intent.getStringExtra("pic");
    }
    /**
     * 刷新界面
     */
    private void initView() {
         //显示头像
        ImageUtils.imgStataSet(ivHeadpic, MyApplication.HMT_HOST + pic,true);
        tvGroupName.setText(groupName);
        tvDealname.setText(dealName);
        tvTime.setText(time);
    }

    @Override
    public void onClick(View v) {
          switch (v.getId()){
              case R.id.btn_applyagain:
                jumpToJoinGroup();
                break;
              case R.id.ly_back:
                finish();
                break;
              default:
                break;
          }
    }

    /**
     * 跳转到申请加群界面
     */
    private void jumpToJoinGroup() {
        Intent intent = new Intent(KickOutGroupActivity.this, ApplyJoinGroupActivity.class);
        intent.putExtra("groupId",groupId);
        startActivity(intent);
    }
}
