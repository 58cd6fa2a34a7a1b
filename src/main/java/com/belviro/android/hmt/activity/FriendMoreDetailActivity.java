/*
 * Shows one contact's full profile, loaded from the server. onCreate binds the views, reads
 * friendId and the optional markName from the launching intent, and writes a serverGetInfoDetail
 * Call on the shared Client connection. The reply is applied later through updateData, which fills
 * every field and makes the avatar open a picture viewer. The static instance is set in initViews
 * and cleared in onDestroy, so code outside the activity can reach the live screen while it
 * exists.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.PictureViewerUtils;
import com.belviro.android.common.util.UserEntityUtils;
import com.belviro.android.hmt.entity.PhotoEntity;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.tools.Client;

import java.util.ArrayList;
import java.util.List;

public class FriendMoreDetailActivity extends Activity {
    /**
     * Points at the most recently created screen; onDestroy clears it only if it still points at
     * this activity.
     */
    public static FriendMoreDetailActivity instance;
    private ImageView friend_pic;
    private LinearLayout ll_back;
    private TextView name_id;
    private TextView tv_nick_name;
    private TextView tv_sex;
    private TextView tv_department;
    private TextView tv_number;
    private TextView tv_email;
    private TextView tv_joindate;
    private TextView tv_remark;
    private TextView name_remark;
    private TextView tv_mark_name;
    private String markName;
    private PictureViewerUtils pictureViewerUtils;
    private TextView tv_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_more_detail);
        initViews();
        // initViews must run first, because initData and the back listener use the views it binds.
        initData();
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without this check, an older screen being destroyed after a newer one was created would
        // wipe the newer reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        ll_back = (LinearLayout) findViewById(R.id.ly_back);
        name_id = (TextView) findViewById(R.id.name_id);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_mark_name = (TextView) findViewById(R.id.tv_mark_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_department = (TextView) findViewById(R.id.tv_department);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_joindate = (TextView) findViewById(R.id.tv_joindate);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        friend_pic = (ImageView) findViewById(R.id.friend_pic);
        name_remark = (TextView) findViewById(R.id.name_remark);
        instance = this;
    }


    private void initData() {
        Intent intent = getIntent();
        String friendId = intent.getStringExtra("friendId");
        // May be null; updateData then leaves tv_mark_name with its layout text.
        markName = intent.getStringExtra("markName");
        //发送请求获取数据
        pictureViewerUtils = new PictureViewerUtils(this);
        // The Call targets agentAction.serverGetInfoDetail with one String argument, the friendId,
        // and carries the user's ticket key from MyApplication.
        Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "agentAction", "serverGetInfoDetail", new Class[]{String.class}, new Object[]{friendId}, MyApplication.instance.getTicketKey());
        // The request is only written when isConnecting returns true; otherwise nothing is sent
        // and the fields keep their layout text.
        if (Client.INSTANCE.isConnecting()) {
            Client.INSTANCE.writeObject(call, false);
        }
    }

    /**
     * Posts all work to the UI thread so it can be called from any thread; it also refreshes the
     * locally stored user entry before touching views.
     */
    public void updateData(final UserInfo userInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //更新本地头像
                UserEntityUtils.saveOrUpdate(userInfo.getUserid(), userInfo.getNickname(), userInfo.getHeadpic(), userInfo.getRemark());
                //设置头像
                ImageUtils.imgStataSet(friend_pic, MyApplication.LOGIN_HOST + userInfo.getHeadpic(), true);
                // The listener is replaced on each updateData, so the viewer always opens the
                // latest head picture URL.
                friend_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<PhotoEntity> lists = new ArrayList<>();
                        PhotoEntity photoEntity = new PhotoEntity();
                        photoEntity.setIsReal("YES");
                        photoEntity.setNetUrl(MyApplication.LOGIN_HOST + userInfo.getHeadpic());
                        photoEntity.setIfNotGif(true);
                        lists.add(photoEntity);
                        // A one-item list, so index 0 is that avatar; friend_pic is passed as the
                        // view the viewer opens from.
                        pictureViewerUtils.showPv(0, lists, friend_pic);
                    }
                });
                // The nickname fills both the header line and the nickname row.
                name_remark.setText(userInfo.getNickname());
                name_id.setText(userInfo.getUserid());
                tv_nick_name.setText(userInfo.getNickname());
                // Only overwrites when a markName came in the intent, keeping the default text
                // otherwise.
                if (markName != null) tv_mark_name.setText(markName);
                tv_sex.setText(userInfo.getSex());
                tv_department.setText(userInfo.getAreaName());
                tv_number.setText(userInfo.getTelephone());
                tv_email.setText(userInfo.getEmail());
                tv_joindate.setText(userInfo.getJoinday());
                tv_remark.setText(userInfo.getRemark());
            }
        });

    }
}
