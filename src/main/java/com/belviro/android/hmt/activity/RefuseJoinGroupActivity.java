/*
 * Shows why a request to join a group was refused: the group name, the refusal remark, the
 * dealName text and a circular avatar, all taken from the launching intent. The apply-again button
 * opens ApplyJoinGroupActivity for the same group id and leaves this screen open underneath; back
 * closes it.
 */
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

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RefuseJoinGroupActivity extends Activity implements View.OnClickListener {

    @BindView(R.id.top_tv)
    TextView topTv;
    @BindView(R.id.top_iv_left)
    ImageView topIvLeft;
    @BindView(R.id.ly_back)
    LinearLayout lyBack;
    @BindView(R.id.datil_data_top)
    LinearLayout datilDataTop;
    @BindView(R.id.tv_dealname)
    TextView tvDealname;
    @BindView(R.id.iv_headpic)
    ImageView ivHeadpic;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_refuse_reason)
    TextView tvRefuseReason;
    @BindView(R.id.btn_applyagain)
    Button btnApplyagain;
    @BindView(R.id.activity_refuse_join_group)
    LinearLayout activityRefuseJoinGroup;
    @BindView(R.id.tv_refuse)
    TextView tvRefuse;
    private String remark;
    private String dealName;
    private String groupName;
    private String pic;
    /**
     * Becomes 0 when the extra is absent and is passed unchanged to the re-apply screen.
     */
    private int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_refuse_join_group);
        ButterKnife.bind(this);
        // The extras are read before initView, which displays them.
        getDataFormIntent();
        initView();
        initListener();
    }

    private void initListener() {
        btnApplyagain.setOnClickListener(this);
        lyBack.setOnClickListener(this);
    }

    private void getDataFormIntent() {
        Intent intent = getIntent();
        groupId = intent.getIntExtra("groupId", 0);
        groupName = intent.getStringExtra("groupName");
        remark = intent.getStringExtra("remark");
        dealName = intent.getStringExtra("dealName");
        pic = intent.getStringExtra("pic");
    }

    private void initView() {
        // The avatar URL is HMT_HOST joined with the pic path, and the image is cropped to a
        // circle.
        Glide.with(RefuseJoinGroupActivity.this).load(MyApplication.HMT_HOST + pic)
                .bitmapTransform(new CropCircleTransformation(this)).into(ivHeadpic);

        tvGroupName.setText(groupName);
        tvRefuseReason.setText(remark);
        tvDealname.setText(dealName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_applyagain:
                jumpToJoinGroup();
                break;
            case R.id.ly_back:
                finish();
        }
    }

    /**
     * 跳转到重新申请界面
     */
    private void jumpToJoinGroup() {
        // Only groupId is passed on; this activity is not finished, so backing out of the new
        // screen returns here.
        Intent intent = new Intent(this, ApplyJoinGroupActivity.class);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
    }

}
