/*
 * Shows one user's profile for a friend action and sends the user's choice to the server through
 * CallUtils.sendClient with the "friendAction" target. The intent's "pageType" picks the mode:
 * "verfication" shows agree and refuse buttons and loads details for the "user" id, "groupJoin"
 * hides the remark and group rows, and any other value, including none, is the add-friend form.
 * The add-friend form is filled from a passed UserInfo or loaded from the server. setInfo stores
 * the UserInfo that every send method and jumpUserInfo need, and until it runs they do nothing. A
 * group picked in SelectGroup comes back through onActivityResult into groupId, which is copied
 * into the shared AddFriendNewMessage on each send.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.tool.MaxCharLenthInfater;
import com.belviro.android.common.util.TreasureExploreUtils;
import com.belviro.android.hmt.adapter.ContactFriendAdapter;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.enums.EnumMessageType;
import com.belviro.hmt.domain.AddFriendNewMessage;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.UserIsFriend;

import org.xutils.image.ImageOptions;

/**
 * Exposes the current instance through the static addFriendActivity field, which is set in
 * onCreate and cleared in onDestroy.
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_verifymsg;
	private TextView tv_add;
	public static AddFriendActivity addFriendActivity;
	private ImageView imgHead;
	private LinearLayout lyBack;
	private RelativeLayout rl;
	private RelativeLayout rlSelectGroup;
	private TextView tvSelectGroup;
	private RelativeLayout selectGroup;
	/**
	 * One message object is reused for every send, and each send overwrites its friend name, mark
	 * name and group id.
	 */
	private AddFriendNewMessage addFriendNewMessage;
	private Button btAdd;
	private Button btAgree;
	private Button btRefuse;
	private EditText etRemark;
	private Friend friend;
	/**
	 * Stays null until a group comes back from SelectGroup, and is copied into the message as it
	 * is, null included.
	 */
	private Integer groupId;
	private ImageView imgMore;
	private LinearLayout ly;
	private String pageType;
	private RelativeLayout rlRemark;
	private TextView tv4;
	private TextView tvAccountNum;
	private TextView tvArea;
	private TextView tvNickName;
	private TextView tvTop;
	private String userId;
	private UserInfo userInfo;
	private UserIsFriend userIsFriend;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Published before initData runs, so the instance is reachable before any server request
		// goes out.
		addFriendActivity = this;
		setContentView(R.layout.activity_add_friend);
		et_verifymsg = (EditText) findViewById(R.id.et_verifymsg);
		tv_add = (TextView) findViewById(R.id.top_tv_right);
		tvNickName = (TextView) findViewById(R.id.tv_nickname);
		imgHead = (ImageView) findViewById(R.id.img_head);
		btAdd = (Button) findViewById(R.id.bt_add_friend);
		btRefuse = (Button) findViewById(R.id.bt_refuse);
		btAgree = (Button) findViewById(R.id.bt_agree);
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		etRemark = (EditText) findViewById(R.id.et_remark);
		ly = (LinearLayout) findViewById(R.id.ly);
		rl = (RelativeLayout) findViewById(R.id.rl_test);
		tvTop = (TextView) findViewById(R.id.top_tv);
		//备注
		rlRemark = (RelativeLayout) this.findViewById(R.id.rl_remark);
		friend = new Friend();
		addFriendNewMessage = new AddFriendNewMessage();
		
		//初始下布局
		imgMore = (ImageView) findViewById(R.id.top_iv_right);
		rlSelectGroup = (RelativeLayout) findViewById(R.id.rl_select_group);
		tvSelectGroup = (TextView) findViewById(R.id.tv_select_group);
		selectGroup = (RelativeLayout) findViewById(R.id.select_group);
		// Must run after every findViewById above, because initData sets visibility and listeners
		// on those views.
		initData();
	}

	private void initData() {

		// Caps the remark field with MaxCharLenthInfater(50).
		etRemark.setFilters(new InputFilter[] { new MaxCharLenthInfater(50) });
		Intent intent = getIntent();
		userId = intent.getStringExtra("user");
		pageType = intent.getStringExtra("pageType");
		if(pageType != null && "verfication".equals(pageType)){
			
			btAdd.setVisibility(View.GONE);
			btRefuse.setVisibility(View.VISIBLE);
			btAgree.setVisibility(View.VISIBLE);
			tvTop.setText("好友申请");
			getDataFromServer();
			
		}else if("groupJoin".equals(pageType)){
			//入群申请
			btAdd.setVisibility(View.GONE);
			rlRemark.setVisibility(View.GONE);
			selectGroup.setVisibility(View.GONE);
			btRefuse.setVisibility(View.VISIBLE);
			btAgree.setVisibility(View.VISIBLE);
			
		}else{
			
			tvTop.setText("添加好友");
			// This local shadows the userInfo field, which only setInfo assigns.
			UserInfo userInfo = (UserInfo) intent.getSerializableExtra("userInfo");

			if (userInfo != null) {
				setInfo(userInfo);
			} else {
				getDataFromServer();
			}
		}
		// Sizes the agree and refuse buttons to 142 by 45 through AdapteScreenUtils, in every
		// mode.
		AdapteScreenUtils.adapteScreen(this, btAgree, 142, 45);
		AdapteScreenUtils.adapteScreen(this, btRefuse, 142, 45);
		btRefuse.setOnClickListener(this);
		btAgree.setOnClickListener(this);
		lyBack.setOnClickListener(this);
		rlSelectGroup.setOnClickListener(this);
		rl.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		imgMore.setVisibility(View.GONE);

	}

	/**
	 * Asks for the details of userId, passing this activity to sendClient; nothing here waits for
	 * the reply.
	 */
	public void getDataFromServer() {
		CallUtils.sendClient("friendAction", "getAddFriendInfoDetail", new Class[] { String.class },
				new Object[] { userId }, this);

	}

	/**
	 * Accepts a request: the mark name is the typed remark, or the nickname when the remark is
	 * empty. For example, remark "" with nickname "nick" sends "nick".
	 */
	public void sendVerficationAgree() {

		if (userInfo != null) {
			addFriendNewMessage.setFriendname(userInfo.getUserid());
			String markname = etRemark.getText().toString();
			if (markname != null && !"".equals(markname)) {

				addFriendNewMessage.setFriendmarkname(markname);
			} else {

				addFriendNewMessage.setFriendmarkname(userInfo.getNickname());
			}
			addFriendNewMessage.setGroupid(groupId);
			Boolean isConnect = CallUtils.sendClient("friendAction", "serverAddPrepear",
					new Class[] { AddFriendNewMessage.class }, new Object[] { addFriendNewMessage }, this);
			// The progress dialog appears only when sendClient returns true, so hideLoading may
			// find no dialog.
			if (isConnect) {
				sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
				sfProgrssDialog.showCustomProgrssDialog("");
			}
		}

	}
	/**
	 * Refuses a request by sending only the other user's id.
	 */
	public void sendVerficationReject() {

		if (userInfo != null) {
			Boolean isConnect = CallUtils.sendClient("friendAction", "serverRejectAddFriend",
					new Class[] { String.class }, new Object[] { userInfo.getUserid() }, this);
			if (isConnect) {
				sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
				sfProgrssDialog.showCustomProgrssDialog("");
			}
		}
	}
	/**
	 * Does nothing when no dialog was created by an agree or refuse send.
	 */
	public void hideLoading(){
		if(sfProgrssDialog!=null){
			sfProgrssDialog.hideCustomProgressDialog();
		}
	}

	/**
	 * Builds a REQUEST_FRIEND message with the verification text and the chosen group, sends it,
	 * then calls ContactFriendAdapter.sendAdd() whatever sendClient returned.
	 */
	public void requestAddFriend() {
		if (userInfo != null) {
			showLoadingPop("");
			addFriendNewMessage.setFriendname(userInfo.getUserid());
			String markname = etRemark.getText().toString();
			if (markname != null && !"".equals(markname)) {

				addFriendNewMessage.setFriendmarkname(markname);
			} else {

				addFriendNewMessage.setFriendmarkname(userInfo.getNickname());
			}
			addFriendNewMessage.setGroupid(groupId);
			addFriendNewMessage.setType(EnumMessageType.REQUEST_FRIEND);
			addFriendNewMessage.setRemark(et_verifymsg.getText().toString());
			CallUtils.sendClient("friendAction", "serverAddPrepear", new Class[] { AddFriendNewMessage.class },
					new Object[] { addFriendNewMessage }, this);
			ContactFriendAdapter.sendAdd();
		}
	}

	/**
	 * Posts its work to the UI thread, so it may be called from any thread. In "groupJoin" mode it
	 * does nothing, which leaves userInfo null and makes agree and refuse do nothing.
	 */
	public void setInfo(final UserInfo userInfo) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(!"groupJoin".equals(pageType)){
					AddFriendActivity.this.userInfo = userInfo;
					// A null nickname falls back to the user id.
					if (userInfo.getNickname() == null) {

						tvNickName.setText(userInfo.getUserid());

					} else {

						tvNickName.setText(userInfo.getNickname());
					}

					ImageOptions imageOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.no_picture_big)
							.setFailureDrawableId(R.mipmap.no_picture_big).setCircular(true).build();

					// The head image URL is MyApplication.LOGIN_HOST followed by the relative
					// headpic path. Load errors are printed and leave the view as it was.
					String url = MyApplication.LOGIN_HOST + userInfo.getHeadpic();

					try {
						ImageUtils.imgStataSet(imgHead, url, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void selectGroup() {
		Intent intent = new Intent(this, SelectGroup.class);
		// Request code 0 is the one onActivityResult handles.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// Id and name are copied only when non-null, so an earlier choice survives a group
				// that lacks them.
				FriendGroup friendGroup = (FriendGroup) data.getSerializableExtra("friendGroupEntity");
				if (friendGroup.getId() != null) {
					groupId = friendGroup.getId();
				}
				if (friendGroup.getName() != null) {
					tvSelectGroup.setText(friendGroup.getName());
				}
			}
			break;

		default:
			break;
		}
	}

	
    /**
     * Closes any progress dialog and returns RESULT_OK with an empty intent to the caller.
     */
    public void finishForResult() {
    	hideLoading();
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static field only if it still points here, so a newer instance that replaced
		// it keeps its reference.
		if (addFriendActivity == this) {
			addFriendActivity = null;
		}
	}

	public void setView(){

	}
	/**
	 * Opens ServiceProviderActivity for the loaded user, marked as not a friend.
	 */
	public void jumpUserInfo(){

		if (userInfo != null) {
			Intent intent = new Intent(this, ServiceProviderActivity.class);
			intent.putExtra("user", userInfo.getUserid());
			intent.putExtra("isFriend", false);
			startActivity(intent);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ly_back:
			finish();
			break;
		case R.id.bt_refuse:
			sendVerficationReject();
			break;
		case R.id.bt_agree:
			sendVerficationAgree();
			break;
		case R.id.rl_select_group:
			selectGroup();
			break;
		case R.id.top_tv_right:
			// This call runs before requestAddFriend even when userInfo has not loaded yet.
			TreasureExploreUtils.INSTANCE.explore(1120);
			requestAddFriend();
			break;

		default:
			break;
		}
	}
}
