/*
 * Phone-number login screen with a field for an SMS code. The send button checks that the number
 * is non-empty and passes RegexValidateUtil.checkMobileNumber, then starts a countdown on that
 * button through TimeCountUtil. The back button closes the screen.
 */
package com.belviro.android.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.util.TimeCountUtil;
import com.belviro.android.mall.utils.RegexValidateUtil;
import com.belviro.android.mall.utils.ToastTools;

public class SmsLoginActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout back;
    private TextView finish;
    private TextView adress_name;
    private EditText phone_number;
    private EditText et_code;
    private Button send;
    private Button login;

    private RelativeLayout rl_re_send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        initView();
        initListners();
   }

    private void initView() {
        back = findViewById(R.id.back_malls);
        finish = findViewById(R.id.adress_finish);
        finish.setVisibility(View.GONE);
        adress_name = findViewById(R.id.adress_name);
        adress_name.setText("短信凭证登录");
        phone_number = findViewById(R.id.phone_number);
        et_code = findViewById(R.id.et_code);
        send = findViewById(R.id.send);
        login = findViewById(R.id.login);

    }

    /**
     * All three buttons share the activity's onClick, which switches on the view id.
     */
    private void initListners() {
        back.setOnClickListener(this);
        send.setOnClickListener(this);
        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_malls:
                finish();
                break;
            case R.id.send:
                String s = phone_number.getText().toString();
                // Each check returns early with its own toast, so the countdown starts only for a
                // number that passes both checks.
                if (s.isEmpty()) {
                    ToastTools.show(this,"手机号码不能为空...");
                    return;
                }
                boolean validateMobileNumber = RegexValidateUtil.checkMobileNumber(s);
                if (!validateMobileNumber){
                    ToastTools.show(this,"请输入有效的手机号码");
                    return;
                }
                // 发送按钮倒计时120秒，每秒更新一次
                TimeCountUtil timeCountUtil = new TimeCountUtil(SmsLoginActivity.this, 120000, 1000, send);
                timeCountUtil.start();
                break;
        }
    }

}
