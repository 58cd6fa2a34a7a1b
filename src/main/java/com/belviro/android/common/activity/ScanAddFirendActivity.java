/*
 * Shows the profile of the user whose id comes in the "userId" extra and offers to add them or,
 * for a friend, to chat. When logged in it asks through CallUtils.sendClient. Otherwise it posts
 * to getUser.do, and the reply reaches onReceiveMsg, is copied into a UserInfo and is shown by
 * setData as a non-friend. setData stores userInfo and isFriend, which onClick later uses to
 * choose between AddFriendActivity and PrivateChatActivity.
 */
package com.belviro.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.activity.AddFriendActivity;
import com.belviro.android.hmt.activity.PrivateChatActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.view.UserDetailItemView;
import com.belviro.hmt.domain.UserInfo;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 
 * 扫一扫 添加好友
 * 
 */
public class ScanAddFirendActivity extends BaseActivity {
	private ImageView ivHead;
	private TextView tvNickName;
	private UserDetailItemView uiUserId;
	private UserDetailItemView uiNickName;
	private UserDetailItemView uiMarkName;
	private UserDetailItemView uiSex;
	private UserDetailItemView uiAddress;
	private UserDetailItemView uiSign;

	private UserDetailItemView uiTel;
	private UserDetailItemView uiEmail;
	private UserDetailItemView uiRegisterDay;
	
	private Button btAdd;

	private RelativeLayout rlBack;
	/**
	 * Replaced by the intent extra in onCreate; getDataFromServer sends this value.
	 */
	private String userId = "";
	private boolean isFriend;
	private UserInfo userInfo;//待添加人信息

	/**
	 * Points at the live instance; onDestroy clears it only while it still refers to this one.
	 */
	public static ScanAddFirendActivity scanAddActivity;
	private DbManager db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		scanAddActivity = this;
		
		setContentView(R.layout.activity_scan_add_firend);
		db = Dbutils.getInstance().getDM();

		ivHead = (ImageView) findViewById(R.id.img_head);
		tvNickName = (TextView) findViewById(R.id.tv_nickname);

		uiUserId = (UserDetailItemView) findViewById(R.id.tv_user_id);
		uiNickName = (UserDetailItemView) findViewById(R.id.tv_user_name);
		uiSex = (UserDetailItemView) findViewById(R.id.tv_sex);
		uiAddress = (UserDetailItemView) findViewById(R.id.tv_dept);
		uiSign = (UserDetailItemView) findViewById(R.id.tv_sign);
		
		uiTel = (UserDetailItemView) findViewById(R.id.tv_tel);
		uiEmail = (UserDetailItemView) findViewById(R.id.tv_email);
		uiRegisterDay = (UserDetailItemView) findViewById(R.id.tv_register_day);

		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		btAdd = (Button) findViewById(R.id.bt_add_friend);

		rlBack.setOnClickListener(this);
		btAdd.setOnClickListener(this);

		userId = getIntent().getStringExtra("userId");

		getDataFromServer();//获取待添加人信息
	}

	/**
	 * 向服务器取数据——好友信息
	 */
	private void getDataFromServer() {
		if (MyApplication.instance.isLogin) {//登录成功直接通讯
			// Calls "getUserInfoWithFriend" on "userAction" with a single String argument, the
			// userId; this activity is passed as the last argument.
			CallUtils.sendClient("userAction", "getUserInfoWithFriend",
					new Class[] { String.class }, new Object[] { userId }, this);
		} else {//未登录使用http请求数据
			getHttpData();
		}
	}

	private void getHttpData() {

		String url = MyApplication.LOGIN_HOST
				+ "/getUser.do" ;
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		// The server gets the id as "username", because for this endpoint the user id is the
		// member name.
		requestParams.addBodyParameter("username", userId);
		// The 0 passed here is the status that onReceiveMsg checks before reading the reply as a
		// UserInfoEntity.
		PostEntity postEntity = new PostEntity(this,0,UserInfoEntity.class,requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	/**
	 * Fills the always-shown rows, loads the avatar, and reveals the friend-only rows and the
	 * "发送消息" label only when isFriend is true. Calling again with false does not hide rows shown
	 * earlier.
	 */
	public void setData(UserInfo userInfo, boolean isFriend) {
		this.userInfo = userInfo;
		uiUserId.setTvDetail(userInfo.getUserid());
		uiNickName.setTvDetail(userInfo.getNickname());
		uiSex.setTvDetail(userInfo.getSex());
		uiAddress.setTvDetail(userInfo.getAreaName());
		uiSign.setTvDetail(userInfo.getRemark());

		tvNickName.setText(userInfo.getNickname());

		ImageOptions imageOptions = new ImageOptions.Builder()
				.setLoadingDrawableId(R.mipmap.no_picture_big)//加载中默认显示图片
				.setFailureDrawableId(R.mipmap.no_picture_big)//加载失败后默认显示图片
				.setCircular(true)
				.build();
		// The avatar is loaded from LOGIN_HOST plus the user's headpic path, drawn as a circle,
		// with the same placeholder while loading and on failure.
		x.image().bind(ivHead, MyApplication.LOGIN_HOST+userInfo.getHeadpic(), imageOptions);

		if (isFriend) {
				uiRegisterDay.setVisibility(View.VISIBLE);
				uiEmail.setVisibility(View.VISIBLE);
				uiTel.setVisibility(View.VISIBLE);

				uiRegisterDay.setTvDetail(userInfo.getJoinday());
				uiEmail.setTvDetail(userInfo.getEmail());
				uiTel.setTvDetail(userInfo.getTelephone());
		}
		this.isFriend = isFriend;
		
		if (isFriend) {
			btAdd.setText("发送消息");
		}

		// Hides the button when the profile shown is the signed-in user's own, comparing the
		// intent's userId with hmtUser's id.
		if (userId.equals(MyApplication.instance.hmtUser.getUserid())) {
			btAdd.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scanAddActivity == this) {
			scanAddActivity = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An OK result for request code 0 goes straight to AddFriendActivity with the stored
		// userInfo.
		if (resultCode == RESULT_OK && requestCode == 0) {
			startAddFriend();
		}

	}

	@Override
	public void onReceiveMsg(Object t, int status) {
		if (status == 0) {

			UserInfoEntity userInfoEntity = (UserInfoEntity) t;
			// A reply with no entity or no user is dropped, and the screen keeps its previous
			// content.
			if (userInfoEntity == null || userInfoEntity.getUser() == null) {
				return;
			}
			User user = userInfoEntity.getUser();

			userInfo = new UserInfo();

			// The member name becomes the userid, so the later friend lookup and self check
			// compare member names. The button is made visible and the profile is always shown as
			// a non-friend.
			userInfo.setUserid(user.getName());
			userInfo.setNickname(user.getNickname());
			userInfo.setAreaName(user.getKqName());
			userInfo.setHeadpic(user.getHeadpic());
			userInfo.setRemark(user.getSignature());
			userInfo.setSex(user.getSexText());
			btAdd.setVisibility(View.VISIBLE);
			setData(userInfo, false);

		}
	}

	/**
	 * Shape of the user object inside the getUser.do reply. Only these six values are copied into
	 * UserInfo.
	 */
	public class User{
		private String name;//会员名
		private String nickname;//昵称
		private String signature;//个性签名
		private String headpic;//头像
		private String kqName;//地区名
		private String sexText;//性别

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getSignature() {
			return signature;
		}

		public void setSignature(String signature) {
			this.signature = signature;
		}

		public String getHeadpic() {
			return headpic;
		}

		public void setHeadpic(String headpic) {
			this.headpic = headpic;
		}

		public String getKqName() {
			return kqName;
		}

		public void setKqName(String kqName) {
			this.kqName = kqName;
		}

		public String getSexText() {
			return sexText;
		}

		public void setSexText(String sexText) {
			this.sexText = sexText;
		}
	}
	/**
	 * Wrapper of the getUser.do reply. onReceiveMsg reads only user; state and stateInfo are not
	 * checked.
	 */
	public class UserInfoEntity{
		private Integer state;
		private String stateInfo;
		private User user;

		public Integer getState() {
			return state;
		}

		public void setState(Integer state) {
			this.state = state;
		}

		public String getStateInfo() {
			return stateInfo;
		}

		public void setStateInfo(String stateInfo) {
			this.stateInfo = stateInfo;
		}

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.bt_add_friend:
			// Non-friends go to AddFriendActivity. For friends, a database error from the chat
			// lookup is printed and the tap does nothing.
			if (!isFriend) {
				startAddFriend();
			} else {
				try {
					sendMessage();
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.rl_back:
			finish();
			break;
		default:

			break;
		}

	}

	private void startAddFriend() {
		Intent intent = new Intent(this, AddFriendActivity.class);
		intent.putExtra("userInfo", userInfo);
		intent.putExtra("hasInfo", true);
		startActivity(intent);
	}

	/**
	 * 点击发送消息
	 * 
	 * @throws DbException
	 */
	private void sendMessage() throws DbException {
		Intent intent = new Intent(this, PrivateChatActivity.class);
		// Looks up the local contact row whose owner is the signed-in user and whose friend is the
		// shown user, and takes the first match.
		WhereBuilder whereBuilder = WhereBuilder
				.b("userName", "=",
						MyApplication.instance.hmtUser.getUserid())
				.and("friendName", "=", userInfo.getUserid());
		ContactPersonFriend contactPerson = db
				.selector(ContactPersonFriend.class).where(whereBuilder)
				.findFirst();
		// With no matching contact row nothing opens, even though the button reads "发送消息".
		if (contactPerson != null) {
		intent.putExtra("contactPerson", contactPerson);
		startActivity(intent);
		}

	}

}
