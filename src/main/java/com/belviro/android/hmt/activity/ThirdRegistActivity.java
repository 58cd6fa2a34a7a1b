/*
 * Shown when a third-party sign-in has no linked account; it offers to register a new account or
 * to go back. The hint names the platform given in the platFrom extra, or uses a generic word for
 * third-party when the extra is absent. Register opens RegeistActivity and finishes this screen,
 * while the back row and the back-to-login button only finish it, returning to whatever screen
 * started it.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.RegeistActivity;

/**
 * 第三方登录没有对应账号时打开：提示用户注册新账号，或返回登录页用已有账号登录。
 * Extras: "platFrom" (the third-party platform name) and "id" (its user id); either may be null.
 */
public class ThirdRegistActivity extends Activity implements View.OnClickListener {

    private LinearLayout lyBack;
    private TextView topTv;
    private TextView tvThirdHint;
    private Button btnRegist;
    private Button btnBackLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_third_regist);
        lyBack = (LinearLayout) findViewById(R.id.ly_back);
        topTv = (TextView) findViewById(R.id.top_tv);
        tvThirdHint = (TextView) findViewById(R.id.tv_third_hint);
        btnRegist = (Button) findViewById(R.id.btn_regist);
        btnBackLogin = (Button) findViewById(R.id.btn_back_login);
        lyBack.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
        btnBackLogin.setOnClickListener(this);

        topTv.setText("账号关联");
        String platFrom = getIntent().getStringExtra("platFrom");
        // With no platFrom extra the sentence reads with the generic third-party word in place of
        // a platform name. The id extra is not read anywhere in this class.
        tvThirdHint.setText("当前" + (platFrom == null ? "第三方" : platFrom)
                + "账号还没有关联账号，请注册新账号，或返回用已有账号登录后在设置中绑定。");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_regist:
                startActivity(new Intent(this, RegeistActivity.class));
                // Because this screen finishes here, pressing back from registration does not
                // return to it.
                finish();
                break;
            case R.id.ly_back:
            case R.id.btn_back_login:
                finish();
                break;
        }
    }
}
