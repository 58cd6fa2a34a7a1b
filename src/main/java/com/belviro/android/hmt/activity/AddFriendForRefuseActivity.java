/*
 * Shows the profile of a user whose friend request was refused, together with the refusal text
 * from the intent's "remark" extra, and lets the user send a new request. onCreate binds the views
 * with ButterKnife, reads "user" and "remark", asks the server for that user's details, then sets
 * the listeners. setInfo fills the profile and stores the UserInfo once details arrive. The add
 * button does nothing until then, and afterwards it opens AddFriendActivity with that UserInfo and
 * no pageType, so that screen shows its add form without loading the user again.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.view.UserDetailItemView;
import com.belviro.hmt.domain.UserInfo;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class AddFriendForRefuseActivity extends Activity {

    @BindView(R.id.top_iv_left)
    ImageView topIvLeft;
    @BindView(R.id.ly_back)
    LinearLayout lyBack;
    @BindView(R.id.top_tv)
    TextView topTv;
    @BindView(R.id.datil_data_top)
    LinearLayout datilDataTop;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_user_id)
    UserDetailItemView tvUserId;
    @BindView(R.id.tv_user_name)
    UserDetailItemView tvUserName;
    @BindView(R.id.tv_sex)
    UserDetailItemView tvSex;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_motto)
    TextView tvMotto;
    @BindView(R.id.tv_tag_refuse)
    TextView tvTagRefuse;
    @BindView(R.id.tv_refusereason)
    TextView tvRefusereason;
    @BindView(R.id.bt_add_friend)
    Button btAddFriend;
    @BindView(R.id.rl_add_friend)
    RelativeLayout rlAddFriend;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    @BindView(R.id.activity_add_friend_for_refuse)
    LinearLayout activityAddFriendForRefuse;
    private String user;
    private UserInfo userInfo;
    private String remark;
    /**
     * Points to the live instance from onCreate until onDestroy.
     */
    public static AddFriendForRefuseActivity addFriendForRefuseActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_friend_for_refuse);
        // Binding needs the layout already set, since every bound view is looked up in it.
        ButterKnife.bind(this);
        addFriendForRefuseActivity = this;


        getDataFormIntent();
        // The request goes out before the listeners exist, but the add button checks userInfo, so
        // an early tap does nothing.
        getDataFormServer();
        initView();
    }


    private void getDataFormServer() {
        CallUtils.sendClient("friendAction", "getAddFriendInfoDetail", new Class[]{String.class},
                new Object[]{user}, this);

    }

    private void initView() {
        lyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo != null){
                	Intent intent = new Intent(AddFriendForRefuseActivity.this,AddFriendActivity.class);
                	intent.putExtra("userInfo", userInfo);
                	startActivity(intent);
                }
            }
        });
    }



    private void getDataFormIntent() {
        Intent intent = getIntent();
        user = intent.getStringExtra("user");
        remark = intent.getStringExtra("remark");

        // The reason shows at once; setInfo writes it again when details arrive.
        tvRefusereason.setText(remark);
    }

	/**
	 * Unlike AddFriendActivity.setInfo, this one does not post to the UI thread, so callers must
	 * already be on it. A null argument leaves the screen and the stored userInfo unchanged.
	 */
	public void setInfo(UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		this.userInfo = userInfo;
		// Uses the same LOGIN_HOST prefix for the head image and crops it to a circle.
		Glide.with(this).load(MyApplication.LOGIN_HOST + userInfo.getHeadpic()).bitmapTransform(new CropCircleTransformation(this)).into(imgHead);
		tvNickname.setText(userInfo.getNickname());
		tvUserId.setTvDetail(userInfo.getUserid());
		tvSex.setTvDetail(userInfo.getSex());
		tvMotto.setText(userInfo.getRemark());
		tvRefusereason.setText(remark);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static field unconditionally, even if a newer instance has set it.
		addFriendForRefuseActivity = null;
	}
}
