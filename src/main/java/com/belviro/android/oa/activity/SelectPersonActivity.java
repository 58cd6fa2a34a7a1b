/*
 * Shows a layout with one button. Pressing it returns RESULT_OK with a UserInfo whose nickname is
 * fixed, under the key "userinfo", and closes the screen.
 */
package com.belviro.android.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.com.belviro.R;
import com.belviro.hmt.domain.UserInfo;

public class SelectPersonActivity extends OABaseActivity {

    @Override
    public void initVariables() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_person);
        // The button id comes from the photopicker library's R class, not the app's own R.
        Button button = (Button) findViewById(me.lxz.photopicker.R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = new UserInfo();
                userInfo.setNickname("张三");
                setResult(RESULT_OK, new Intent().putExtra("userinfo", userInfo));
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
