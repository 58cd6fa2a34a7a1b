/*
 * Sets a new password for an account identified by the phone number and name passed in. The screen
 * shows the name and a masked number. On the next button it checks that both password fields are
 * filled, equal and fit the allowed pattern, then posts the new password through HttpManager. A
 * successful reply shows a toast and closes the screen. A rejected reply shows the server's error
 * text, and a failed request shows the default toast.
 */
package com.belviro.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.entity.SeekPasswordEntity;
import com.belviro.android.common.network.BaseCallBack;
import com.belviro.android.common.network.HttpManager;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.Interface.NoDoubleClickListener;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeekPasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final int STATUS_CHANGE_PASSWORD = 0;
    private RelativeLayout back;
    private TextView finish;
    private TextView adress_name;
    private TextView name;
    private TextView phone;
    private EditText password;
    private EditText confirm_password;
    private Button next;
    private String seekPasswordUrl = MyApplication.LOGIN_HOST + "/savePasswordByPhoneNum.do";
    private String phoneNumber;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        getDataFromIntent();
        initView();
        initListners();
    }

    /**
     * The "phone" extra must be present, since initView calls replaceAll on it.
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phone");
        userName = intent.getStringExtra("name");
    }

    private void initView() {
        back =  findViewById(R.id.back_malls);
        finish =  findViewById(R.id.adress_finish);
        finish.setVisibility(View.GONE);
        adress_name =  findViewById(R.id.adress_name);
        adress_name.setText("修改密码");
        name =  findViewById(R.id.name);
        phone =  findViewById(R.id.phone);
        password = findViewById(R.id.password);
        confirm_password = findViewById(R.id.confirm_password);
        next= findViewById(R.id.next);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        name.setText(userName);
        // Masks the middle four of eleven consecutive digits, so "12345678901" becomes
        // "123****8901". Text with fewer than eleven consecutive digits is shown unchanged.
        String s = phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        phone.setText(s);
    }

    private void initListners() {
        back.setOnClickListener(this);
        // Clicks on next go through NoDoubleClickListener, whose onNoDoubleClick runs the checks
        // and the request.
        next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                modifyPwd();
            }
        });
    }

    /**
     * The checks run in a fixed order and stop at the first failure, each with its own toast, so
     * no request is sent until both fields are non-empty, equal and valid.
     */
    private void modifyPwd() {
        String pwdStr = password.getText().toString();
        if (TextUtils.isEmpty(pwdStr)){
            ToastTools.show(this,"请输入密码...");
            return;
        }
        String confirmPwdStr = confirm_password.getText().toString();
        if (TextUtils.isEmpty(confirmPwdStr)){
            ToastTools.show(this,"请确认密码...");
            return;
        }
        if(!confirmPwdStr.equals(pwdStr)){
            ToastTools.show(this,"两次输入密码不一致...");
            return;
        }
        // Allows 6 to 20 characters from digits, letters and !#@$%^&_*. Rejects all digits, all
        // letters, or only symbols. For example "abc123" passes while
        // "123456" and "abcdef" fail. The anchors make find() match the whole string.
        String regx = "^(?![\\d]+$)(?![a-zA-Z]+$)(?![!#@$%^&_*.]+$)[\\da-zA-Z!#@$%^&_*.]{6,20}$";
        Pattern p = Pattern.compile(regx);
        Matcher m = p.matcher(pwdStr);
        if(!m.find()){
            ToastTools.show(this,"密码不符合规则");
            return;
        }
        // The request body carries only the new password.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("newPassword",pwdStr);
        HttpManager.getInstance().post(seekPasswordUrl, hashMap, new BaseCallBack<SeekPasswordEntity>() {
            @Override
            public void onFailure(int code, Exception exception) {
                ToastTools.show(SeekPasswordActivity.this);
            }

            @Override
            public void onSuccess(SeekPasswordEntity seekPasswordEntity) {
                boolean success = seekPasswordEntity.isSuccess();
                // On success the screen closes. Otherwise it stays open and shows the server's
                // errorInfo text.
                if (success){
                    ToastTools.show(SeekPasswordActivity.this,"修改密码成功");
                    finish();
                }else {
                    ToastTools.show(SeekPasswordActivity.this,seekPasswordEntity.getErrorInfo());
                }
            }
        });
    }

    /**
     * Only the back button uses this listener, because next has its own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_malls:
                finish();
                break;
        }
    }
}
