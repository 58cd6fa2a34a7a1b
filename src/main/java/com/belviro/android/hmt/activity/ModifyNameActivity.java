/*
 * Lets the user edit a nickname. The current name arrives in the launching Intent's "name" extra
 * and fills the text field. The delete icon clears the field, and back closes the screen without a
 * result. Completing with non-empty text sends an update call carrying a UserInfo that holds only
 * that nickname. It then returns the text to the caller as a RESULT_OK Intent under the same
 * "name" key. ButterKnife binds the views in onCreate before the intent data is read.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.tools.Client;

public class ModifyNameActivity extends Activity{

    @BindView(R.id.iv_delete) ImageView ivDelete;
    @BindView(R.id.edittext) EditText edittext;
    @BindView(R.id.ly_back) LinearLayout lyBack;
    @BindView(R.id.tv_complete) TextView tvComplete;
    @BindView(R.id.tv_back)     TextView tvBack;
    @BindView(R.id.top_iv_left) ImageView topIvLeft;
    @BindView(R.id.top_tv)       TextView topTv;
    @BindView(R.id.activity_modify_name)
    LinearLayout activityModifyName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_modify_name);
        // Binding has to happen before getDataFormIntent, which writes into the bound edittext.
        ButterKnife.bind(this);
        getDataFormIntent();
        initView();
    }

    private void  getDataFormIntent(){
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        edittext.setText(name);
    }

    private void initView() {
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除输入框
                edittext.setText("");
            }
        });
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
              finish();
            }
        });
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //完成
                String name = edittext.getText().toString();
                // Only an empty string is refused; a name made of spaces, such as "  ", passes and
                // is submitted.
                if(TextUtils.isEmpty(name))
                {Toast.makeText(ModifyNameActivity.this, "您还没有取昵称哦~",
                        Toast.LENGTH_SHORT).show();}else{
                    // The result is set as soon as submitName returns; nothing here waits for or
                    // checks a reply to the update.
                    submitName(name);
                    Intent intent = new Intent();
                    intent.putExtra("name", edittext.getText().toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
    private void submitName(String name){

        // Only the nickname is filled in; the other fields stay as a new UserInfo leaves them.
        UserInfo userInfo = new UserInfo();
        userInfo.setNickname(name);

        Call call = new Call(EnumApp.HDYAPP,EnumClient.ANDRIOD,
                "userAction", "update", new Class[] { UserInfo.class }, new Object[] { userInfo },MyApplication.instance.getTicketKey());
        Client.INSTANCE.writeObject(call, false);
    }
}
