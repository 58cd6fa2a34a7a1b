/*
 * Shows a friend's remark and group from the local database and lets the user change them, delete
 * the friend or open more details. initData reads the contact passed in the intent, then finds the
 * matching friend row and its group row for the current user. Saving and deleting only send a Call
 * to the server through Client. The outcome arrives later through updateDetail or updateIfDelete,
 * which other code reaches through the static instance field. The group is picked in SelectGroup,
 * and onActivityResult stores the pick in newGroupId for the next save.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.ContactPersonFriendGroup;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.hmt.domain.Friend;
import com.belviro.hmt.domain.FriendGroup;
import com.belviro.tools.Client;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class FriendDetailActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout ll_back;
	private LinearLayout ll_detail_more;
	private TextView clear_histroy;// 清空聊天记录
	private EditText et_remark;
	private Button delete_friend;
	private LinearLayout ll_chat_histroy;
	
	private boolean isDeleteHistroy;
	
	/**
	 * Points at the live screen so that server replies can call updateDetail or updateIfDelete.
	 * initViews sets it, and onDestroy clears it only if no newer screen has replaced it.
	 */
	public static FriendDetailActivity instance = null;
	private TextView tv_group;//分组名
	private ContactPersonFriend contactFriend;
	private ContactPersonFriend contactPersonFriend;// 通过好友名字查询返回的联系人导象
	private ContactPersonFriendGroup contactPersonFriendGroup;// 通过groupId查询得到的组名
	private String groupName;// 组名
	private LinearLayout ll_group;
	/**
	 * Stays null until a group is picked; null means the group is unchanged when saving.
	 */
	private Integer newGroupId;// 新的组id
	/**
	 * Stays null when no group row was found; in that case any picked group counts as a change.
	 */
	private Integer originalGroupId;// 好友原始组的id
	private final int SELECT_GROUP = 0;// 选择组的请求码
	
	private TextView save_tv;// 保存
	/**
	 * dm serves the reads in initData and db serves the delete in updateIfDelete; both come from
	 * Dbutils.getInstance().getDM().
	 */
	private DbManager dm;
	private DbManager db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_detail);
		db = Dbutils.getInstance().getDM();
		// 初始化控件
		initViews();
		// 初始化监听事件
		initListners();
		initData();// 数据初始化
	}
	
	private void initViews() {
		ll_back = (LinearLayout) findViewById(R.id.ly_back);// 返回
		ll_detail_more = (LinearLayout) findViewById(R.id.ll_detail_more);//更多
		et_remark = (EditText) findViewById(R.id.et_remark);//设置备注
		tv_group = (TextView) findViewById(R.id.tv_group);//分组名
		clear_histroy = (TextView) findViewById(R.id.clear_histroy);//清空聊天记录
		// The clear-history entry is hidden, although initListners still sets its listener.
		clear_histroy.setVisibility(View.GONE);
		delete_friend = (Button) findViewById(R.id.delete_friend);//删除好友
		ll_group = (LinearLayout) findViewById(R.id.ll_group);//分组
		save_tv = (TextView) findViewById(R.id.save_tv);// 保存
		instance=this;
		dm= Dbutils.getInstance().getDM();;
		
	}
	
	private void initListners() {// 初始化监听器
		ll_back.setOnClickListener(this);
		ll_detail_more.setOnClickListener(this);
		et_remark.setOnClickListener(this);
		clear_histroy.setOnClickListener(this);
		delete_friend.setOnClickListener(this);
		ll_group.setOnClickListener(this);
		save_tv.setOnClickListener(this);
	}
	
	private void initData() {
		// This extra is required, because every later step reads contactFriend.
		contactFriend = (ContactPersonFriend) getIntent().getSerializableExtra("contactPerson");
		try {
			// Matches on the friend name and the current user's id, so rows stored for another
			// user are not picked.
			contactPersonFriend = dm.selector(ContactPersonFriend.class)
			        .where("friendName", "=", contactFriend.getFriendName())
			        .and("userName","=",MyApplication.instance.hmtUser.getUserid())
			        .findFirst();
			if (contactPersonFriend != null) {
				if(contactPersonFriend.getMarkName()!=null){
					et_remark.setText(contactPersonFriend.getMarkName());
				}else{
					et_remark.setHint("请输入好友备注");
				}
				// The group lookup uses the same user filter; originalGroupId stays null if no row
				// matches.
				contactPersonFriendGroup = dm.selector(ContactPersonFriendGroup.class)
						.where("groupId", "=",contactPersonFriend.getGroupId())
						.and("userName","=",MyApplication.instance.hmtUser.getUserid())
						.findFirst();//查询到组名
				if (contactPersonFriendGroup != null) {
					originalGroupId=contactPersonFriendGroup.getGroupId();//把原始的分组id初始化
					tv_group.setText(contactPersonFriendGroup.getGroupName());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_back:
			finish();
			break;
		case R.id.ll_detail_more:
			Intent intent = new Intent(this, FriendMoreDetailActivity.class);//详情页面
			// The remark is taken from the contact passed in the intent, not from the database
			// row.
			intent.putExtra("friendId", contactFriend.getFriendName());
			intent.putExtra("markName",contactFriend.getMarkName());
			startActivity(intent);
			break;
		case R.id.clear_histroy:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle("确认").setMessage("确定删除所有聊天记录吗？");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					// Reports the deletion to the caller through the result but leaves the screen
					// open; the messages are deleted locally right away.
					isDeleteHistroy = true;
					Intent intent3 = new Intent();
					intent3.putExtra("isdelete", isDeleteHistroy);
					setResult(RESULT_OK, intent3);
					
					Friend friend = new Friend();
					friend.setFriendname(contactFriend.getFriendName());
					ChatUtils.deleteMessageIfdelete(friend);// 删除聊天记录
				}
			});
			builder.setNegativeButton("否",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss(); // 点击取消自动对话框消失
				}
			});
			builder.create().show();
			break;
		case R.id.delete_friend:
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
			.setTitle("确认").setMessage("确定删除好友吗？");
			builder1.setPositiveButton("是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 向服务器注销好友关系
					Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD, "friendAction",
							"serverDelete", new Class<?>[] { String.class },
							new Object[] { contactFriend.getFriendName() }, MyApplication.instance.getTicketKey());
					// The request is sent only when the client reports a connection; otherwise
					// nothing happens and no message is shown. Success or failure comes back later
					// through updateIfDelete.
					if (Client.INSTANCE.isConnecting()) {
						Client.INSTANCE.writeObject(call,false);
					}
				}
			});
			builder1.setNegativeButton("否",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss(); // 点击取消自动对话框消失
				}
			});
			builder1.create().show();
			break;
			
		case R.id.ll_group:// 好友分组
			Intent intent1 = new Intent(this, SelectGroup.class);
			Bundle bundle = new Bundle();
			// The current group id is passed only when a group row was found, so SelectGroup may
			// open without one.
			if (contactPersonFriendGroup != null) {
				bundle.putInt("groupId", contactPersonFriendGroup.getGroupId());
			}
			intent1.putExtras(bundle);
			startActivityForResult(intent1, SELECT_GROUP);
			break;
		case R.id.save_tv:// 保存
			Friend friend = new Friend();
			friend.setFriendname(contactFriend.getFriendName());
			String addName = et_remark.getText().toString();
			// Clearing the field when no remark existed also counts as unchanged, because empty
			// text and a null remark are treated as equal.
			boolean friEquals = addName.equals(contactFriend.getMarkName())
					|| (addName.length() == 0 && contactFriend.getMarkName() == null);
			boolean equals;
			// No pick means no group change, and a pick equal to originalGroupId also counts as
			// unchanged.
			if(newGroupId != null){
				equals = newGroupId.equals(originalGroupId);
			}else{
				equals = true;
			}
			// If nothing changed, the screen closes; the save below is still sent, without a remark.
			if(friEquals&&equals){
				finish();
			}else if(!friEquals){
				// Accepts one or more CJK ideographs, ASCII letters, digits or underscores from
				// start to end. For example, "Tom_1" passes, "Tom 1" fails on the space, and an
				// empty remark fails because of the +.
				String regEx = "^([\\u4e00-\\u9fa5a-zA-Z0-9]|[\\u4e00-\\u9fa5a-zA-Z0-9\\d]|[\\u4e00-\\u9fa5a-zA-Z0-9\\d\\_])+$";
				Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE+ Pattern.UNICODE_CASE);
				Matcher matcher = pattern.matcher(addName);
				// Because the pattern has ^ and $, find succeeds only when the whole text matches.
				if (matcher.find()) {
					friend.setMarkname(et_remark.getText().toString());
				}else{
					Toast.makeText(FriendDetailActivity.this, "请输入合法字符，备注只能由数字、汉字、字母和下划线组成", Toast.LENGTH_SHORT).show();
					// Returning here sends nothing, so an invalid remark leaves both the remark
					// and the group unsaved.
					return;
				}
			}else{
				// Only the group changed, so the existing remark is sent again.
				friend.setMarkname(contactFriend.getMarkName());
			}
			
			// newGroupId may be null here when only the remark changed.
			friend.setGroupid(newGroupId);
			// 向服务器请求修改好友备注和分组
			Call call = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD ,  "friendAction",
					"serverUpdateFriend", new Class<?>[] { Friend.class },
					new Object[] { friend }, MyApplication.instance.getTicketKey());
			if (Client.INSTANCE.isConnecting()) {
				Client.INSTANCE.writeObject(call,false);
			}
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_GROUP:
			if(resultCode == RESULT_OK){// 调用选择组page返回
				// Expects SelectGroup to return a FriendGroup under friendGroupEntity whenever it
				// reports RESULT_OK.
				FriendGroup friendGroup = (FriendGroup) data.getSerializableExtra("friendGroupEntity");
				groupName = friendGroup.getName();
				tv_group.setText(groupName);
				
				newGroupId = friendGroup.getId();// 新的组id
				if (contactPersonFriendGroup != null) {
					// Changes only the in-memory group row, so a later ll_group click preselects
					// the new group. originalGroupId keeps the old value for the save comparison.
					contactPersonFriendGroup.setGroupId(newGroupId);
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Skips clearing when a newer instance has already taken the field.
		if (instance == this) {
			instance = null;
		}
	}
	
	/**
	 * 更新好友个人详情
	 */
	public void updateDetail(final boolean issuccess, final Friend friend) {
		// Callers may be on any thread; the result handling runs on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (issuccess) {
					Intent mIntent = new Intent();
					// A reply without a remark gets the original one, so the result always carries
					// the remark last known here.
					if(friend.getMarkname() == null){
						friend.setMarkname(contactFriend.getMarkName());
					}
					mIntent.putExtra("friend", friend);// 修改信息后更新备注和组名
					// isDeleteHistroy passes on any history clear done earlier on this screen.
					mIntent.putExtra("isdelete", isDeleteHistroy);
					setResult(RESULT_OK, mIntent);
					finish();
				}else{
					Toast.makeText(FriendDetailActivity.this, "更改信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void updateIfDelete(final String mfriendName, final boolean isDeleteSucess) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(isDeleteSucess){
					Friend friend = new Friend();
					friend.setFriendname(mfriendName);
					ChatUtils.deleteMessageIfdelete(friend);// 删除聊天记录
					// Removes this user's stored row for the friend, matched the same way initData
					// found it.
					WhereBuilder wb = WhereBuilder.b("friendName", "=", mfriendName).and("userName","=",MyApplication.instance.hmtUser.getUserid());
					try {
						db.delete(ContactPersonFriend.class,wb);
					} catch (DbException e) {
						e.printStackTrace();
					}
					
					// A private chat open with the deleted friend is closed too; the check
					// compares friend names.
					if(PrivateChatActivity.mPrivateActivity != null){//该好友在聊天界面，删除好友就把该聊天界面销毁
						if(PrivateChatActivity.mPrivateActivity.friendName.equals(friend.getFriendname())){
							PrivateChatActivity.mPrivateActivity.runOnUiThread(new Runnable() {
								public void run() {
									PrivateChatActivity.mPrivateActivity.finish();
								}
							});
						}
					}
					// Deleting a friend closes this screen without setting a result.
					finish();
				}else{
					ToastTools.show(FriendDetailActivity.this, "删除好友失败");
				}
				
			}
		});
	}
}
