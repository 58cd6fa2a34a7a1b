/*
 * Offers the ways to add a friend. Each row in the layout has this activity as its click listener,
 * and onClick routes by view id to the search, contacts, QR scanning, radar or face-to-face
 * screens, or closes this one. The my-code row instead opens a dialog with the current user's
 * avatar, shortened id, telephone number and a QR code. The QR code encodes an invitation URL
 * built from the login host and the user id. All of this user data is read from
 * MyApplication.instance.hmtUser when the dialog opens.
 */
package com.belviro.android.hmt.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.QRCodeTools;
import com.belviro.android.mall.activity.MipcaActivityCapture;
import com.belviro.hmt.domain.UserInfo;

public class NewAddFriendActivity extends BaseActivity {
	private RelativeLayout rlSearchFriend;
	private RelativeLayout rlMyEq;
	private RelativeLayout rlContactAddFriend;
	private RelativeLayout rlScanAddFriend;
	private RelativeLayout rlRatraAddFriend;
	private RelativeLayout rlBack;
	private RelativeLayout rlFtfAddFriend;

	/**
	 * showEqCode appends "?n=" and the user id to this, so the QR content becomes
	 * LOGIN_HOST/invitation.do?n=<userid>.
	 */
	private String addFriendUrl = MyApplication.LOGIN_HOST +"/invitation.do";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_add_firend);
		rlSearchFriend =  (RelativeLayout) findViewById(R.id.rl_search_friend);
		rlMyEq =  (RelativeLayout) findViewById(R.id.rl_my_eqcode);
		rlContactAddFriend =  (RelativeLayout) findViewById(R.id.rl_contact_add_firend);
		rlScanAddFriend =  (RelativeLayout) findViewById(R.id.rl_scan_add_friend);
		rlRatraAddFriend =  (RelativeLayout) findViewById(R.id.rl_radar_add_firend);
		rlFtfAddFriend =  (RelativeLayout) findViewById(R.id.rl_ftf_add_friend);
		rlBack =  (RelativeLayout) findViewById(R.id.rl_back);

		// Passing this works because the activity is a View.OnClickListener, so every row's click
		// lands in onClick below.
		rlSearchFriend.setOnClickListener(this);
		rlMyEq.setOnClickListener(this);
		rlContactAddFriend.setOnClickListener(this);
		rlScanAddFriend.setOnClickListener(this);
		rlRatraAddFriend.setOnClickListener(this);
		rlFtfAddFriend.setOnClickListener(this);
		rlBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each case only starts its target screen and leaves this one open, except rl_back, which
		// finishes it.
		switch (v.getId()){
			case R.id.rl_search_friend:
				Intent intent = new Intent(this,SearchPeopleActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_my_eqcode:
				showEqCode();
				break;
			case R.id.rl_contact_add_firend:
				Intent intent2 = new Intent(this,ContactAddFriendActivity.class);
				startActivity(intent2);
				break;
			case R.id.rl_scan_add_friend:
				Intent intent3 = new Intent(this,MipcaActivityCapture.class);
				startActivity(intent3);
				break;
			case R.id.rl_radar_add_firend:
				Intent intent4 = new Intent(this,RadarActivity.class);
				startActivity(intent4);
				break;
			case R.id.rl_back:
				finish();
				break;
			case R.id.rl_ftf_add_friend:
				Intent intent5 = new Intent(this,FaceToFaceActivity.class);
				startActivity(intent5);
				break;

		}
	}

	private void showEqCode() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View contentView = View.inflate(this,R.layout.generate_eqcode_pup, null);
		ImageView ivHead = (ImageView)contentView.findViewById(R.id.iv_head);
		TextView tvUserName = (TextView) contentView.findViewById(R.id.tv_user_name);
		TextView tvTel = (TextView)contentView.findViewById(R.id.tv_tel);

		ImageView ivQRCode = (ImageView)contentView.findViewById(R.id.iv_QR_code);
		ImageView ivSex = (ImageView)contentView.findViewById(R.id.iv_sex);
		UserInfo user = MyApplication.instance.hmtUser;
		// Any sex value other than the compared string, including null, shows the women icon.
		if("男".equals(user.getSex())){
			ivSex.setImageResource(R.mipmap.user_men);
		}else {
			ivSex.setImageResource(R.mipmap.user_women);
		}
		//使用三方包加载网络图片
		Glide.with(this).load(MyApplication.LOGIN_HOST+user.getHeadpic()).into(ivHead);

		tvUserName.setText(subText(user.getUserid(),13));
		tvTel.setText(user.getTelephone());

		// The QR size comes from the ImageView's layout params as declared in the inflated layout,
		// because the dialog has not been laid out yet.
		int heigh = ivQRCode.getLayoutParams().width;
		int width = ivQRCode.getLayoutParams().height;
		String url = addFriendUrl+ "?n="+user.getUserid();
		Bitmap bitmap = QRCodeTools.createQRImage(url,heigh,width);
		ivQRCode.setImageBitmap(bitmap);
		dialog.setContentView(contentView);
		dialog.show();

	}
	/**
	 * Strings of at most size characters come back unchanged. For example, a 15-character id with
	 * size 13 becomes its first 13 characters followed by "...", 16 characters in total.
	 */
	private String subText(String str,int size){
		if(str.length()>size){
			return str.substring(0,size)+"...";
		}else{
			return str;
		}
	}
}
