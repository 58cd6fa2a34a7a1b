/*
 * Shows the details of one alarm passed in the msg extra: an icon and label chosen by alarm type,
 * the full date and time, and the alarm name after a 来自 prefix. initVariables must run before
 * initView, because initView reads the alarm straight away.
 */
package com.belviro.android.ezsdk.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.com.belviro.R;
import com.belviro.android.ezsdk.bean.MessageListEntity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MsgListInfoActivity extends AppCompatActivity {
    /**
     * Same key as the literal "msg" used when reading the extra and by MessageListAdapter when it
     * starts this activity.
     */
    public static final String MSG = "msg";
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_from)
    TextView tvFrom;
    /**
     * Shows the full date and time here, while the list rows show only the time.
     */
    private final DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private MessageListEntity.EZAlarmInfo ezAlarmInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_msg_list_info);
        ButterKnife.bind(this);
        initVariables();
        initView();
    }

    private void initView() {

        int imgResId = -1;
        String type = "";
        // Same type table as MessageListAdapter; unlisted types keep imgResId -1 and an empty
        // label, so both places need changing together.
        switch (ezAlarmInfo.getAlarmType()) {
            case 10000:
            case 10010:
                imgResId = R.mipmap.message_infrared;
                type = "人体感应事件";
                break;
            case 10002:
                imgResId = R.mipmap.message_f1;
                type = "移动侦测报警";
                break;
            case 10004:
                imgResId = R.mipmap.message_door;
                type = "门磁报警";
                break;
            case 10008:
                imgResId = R.mipmap.message_water;
                type = "水浸报警";
                break;
            case 10009:
                imgResId = R.mipmap.message_callhelp;
                type = "紧急按钮报警";
                break;
            case 10018:
                imgResId = R.mipmap.message_curtain;
                type = "幕帘报警";
                break;
        }
        ivImage.setImageResource(imgResId);
        tvType.setText(type);

        tvTime.setText(mDateFormat.format(new Date(ezAlarmInfo.getAlarmTime())));
        tvFrom.setText("来自" + ezAlarmInfo.getAlarmName());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initVariables() {
        Intent intent = getIntent();
        // The activity must be started with this extra, since initView reads the alarm without a
        // null check.
        ezAlarmInfo = (MessageListEntity.EZAlarmInfo) intent.getSerializableExtra("msg");
    }
}
