/*
 * Lets the user pick a sex, shows a check mark on the chosen row, and sends the choice both to the
 * server and back to the caller. The "sex" extra sets the initial mark. A tap on either row sends
 * a UserInfo update Call through Client.INSTANCE, returns the choice as "selectsex" with
 * RESULT_OK, and closes the screen.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.tools.Client;

public class ChooseSexActivity extends Activity{

    @BindView(R.id.top_iv_left)
    ImageView topIvLeft;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.ly_back)
    LinearLayout lyBack;
    @BindView(R.id.iv_man)
    ImageView ivMan;
    @BindView(R.id.rl_man)
    RelativeLayout rlMan;
    @BindView(R.id.line_3)
    View line3;
    @BindView(R.id.iv_women)
    ImageView ivWomen;
    @BindView(R.id.rl_women)
    RelativeLayout rlWomen;
    @BindView(R.id.activity_choose_sex)
    LinearLayout activityChooseSex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_sex);
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind, because both this method and initView use the bound
        // views.
        getDataFormIntent();
        initView();
    }



    private void getDataFormIntent() {
        String sex = getIntent().getStringExtra("sex");
        // Only an exact "男" marks the first row; null or any other value marks "女".
        if ("男".equals(sex)) {
            ivMan.setVisibility(View.VISIBLE);
            ivWomen.setVisibility(View.GONE);
        } else {
            ivMan.setVisibility(View.GONE);
            ivWomen.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        rlMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMan.setVisibility(View.VISIBLE);
                ivWomen.setVisibility(View.GONE);
                submitSex("男");
            }
        });
        rlWomen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivMan.setVisibility(View.GONE);
                ivWomen.setVisibility(View.VISIBLE);
                submitSex("女");
            }
        });
        // Back closes without calling setResult, so the caller gets the default cancelled result
        // and no "selectsex".
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submitSex(String sex ){
        // Only the sex field is filled in this UserInfo before it is sent with the "userAction"
        // "update" call and the app's ticket key.
        UserInfo info = new UserInfo();
        info.setSex(sex);
        Call c = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "userAction", "update", new Class[] {UserInfo.class},
                new Object[]{info}, MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(c,false);
        // The result is set right after writeObject returns, without waiting for any server reply.
        Intent data = new Intent();
        data.putExtra("selectsex",sex);
        setResult(Activity.RESULT_OK,data);
        finish();
    }
}
