/*
 * Lists the current user's friend-request records from the local database and shows for each one
 * its direction, status text, avatar and an action on tap. Records are read with
 * getDataFromDatabase and passed to the inner adapter, which rebuilds its parentList in
 * sortAndReset. The activity publishes itself in the static newFriends field so that disposeStatus
 * can be called from outside to reload on the UI thread. On creation it also sends the stored
 * validate version to the server through CallUtils.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.AddFriendMessageEntity;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.IncreateVersionUtils;
import com.belviro.hmt.domain.IncrementUpdateTips;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class NewFriends extends BaseActivity {
	/**
	 * Holds the most recently created instance. It is cleared in onDestroy while it still refers to that instance.
	 */
	public static NewFriends newFriends;
	private LinearLayout newFriendsTopBack;
	private TextView topTextBack;
	private TextView topMidText;
	private ImageView rightAction;
	private ListView mNewFriends;
	/**
	 * Shared database handle from Dbutils, used for every reload.
	 */
	private DbManager dbManager;
	private List<AddFriendMessageEntity> mFriends;
	/**
	 * Adapter whose parentList holds the rows shown; it is reused by disposeStatus rather than
	 * replaced.
	 */
	private adapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends);
		mNewFriends=(ListView) findViewById(R.id.id_new_friends);
		// 头部返回
		newFriendsTopBack = (LinearLayout) findViewById(R.id.ly_back);
		newFriendsTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topTextBack = (TextView) this.findViewById(R.id.tv_back);
		topTextBack.setText("返回");
		topMidText = (TextView) this.findViewById(R.id.top_tv);
		topMidText.setText("新朋友");
		rightAction = (ImageView) this.findViewById(R.id.top_iv_right);
		rightAction.setVisibility(View.GONE);
		    
		dbManager = Dbutils.getInstance().getDM();
		mFriends = new ArrayList<>();
		// Published before the first load so that outside callers can reach disposeStatus while
		// the activity is alive.
		newFriends = this;
		mFriends = getDataFromDatabase();

		myAdapter = new adapter(mFriends);
		mNewFriends.setAdapter(myAdapter);
		// Reloads once more through the UI-thread path; since myAdapter is already set, this
		// resets and notifies the existing adapter.
		disposeStatus();
		getIncrementUpdateData();
	}

	@Override
	protected void onDestroy() {
		if (newFriends == this) {
			newFriends = null;
		}
		super.onDestroy();
	}

	private void getIncrementUpdateData() {
		// The version stored locally for the validate type goes with the request so the server
		// call can be based on it; CallUtils receives this activity as its final argument.
		long currentVersion = IncreateVersionUtils.get(IncrementUpdateTips.TYPE_OF_VALIDATE);
		CallUtils.sendClient("friendAction", "getValidateNewest", new Class[]{Long.class}, new Object[]{currentVersion}, this);
	}

	private List<AddFriendMessageEntity> getDataFromDatabase() {
		List<AddFriendMessageEntity> newFriend = null;
		// Filters by the logged-in user's id and orders by date with the descending flag set. A
		// DbException is only printed, and the method then returns an empty list.
		try {
			newFriend = dbManager.selector(AddFriendMessageEntity.class)
					           .where("userId","=", MyApplication.instance.hmtUser.getUserid()).orderBy("date",true)
					           .findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}


		// findAll can return null, so callers always get a non-null list.
		if (newFriend == null)
			newFriend = new ArrayList<>();
		return newFriend;

	}

	public void disposeStatus(){
		// Wrapped in runOnUiThread so that a caller on any thread can trigger it while the list
		// and adapter are changed only on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFriends=getDataFromDatabase();
				if( myAdapter==null){
					myAdapter = new adapter(mFriends);
					mNewFriends.setAdapter(myAdapter);
				}
				else{
					myAdapter.sortAndReset(mFriends);
					myAdapter.notifyDataSetChanged();
				}
			}
		});
	}


	class adapter extends BaseAdapter {
		List<AddFriendMessageEntity> treatment = new ArrayList<>();
		List<AddFriendMessageEntity> otherData = new ArrayList<>();
		List<AddFriendMessageEntity> parentList = new ArrayList<>();//全部数据的父集合
		List<AddFriendMessageEntity> myFriends = new ArrayList<>();

		public adapter(List<AddFriendMessageEntity> newFriendList) {
			myFriends=newFriendList;
			if (myFriends != null)
				sortAndReset(myFriends);
		}

		/**
		 * Rebuilds parentList from scratch: treatment rows first, then otherData. This loop adds
		 * every record to otherData, so the rows keep the order the query returned.
		 */
		public void sortAndReset(List<AddFriendMessageEntity> newFriendList) {
			parentList.clear();
			treatment.clear();
			otherData.clear();
			for (int i = 0; i < newFriendList.size(); i++) {
				newFriendList.get(i).getDisposeStatus();
				otherData.add(newFriendList.get(i));
			}

			parentList.addAll(treatment);
			parentList.addAll(otherData);
		}

		@Override
		public int getCount() {
			return parentList.size();
		}

		@Override
		public Object getItem(int position) {
			return parentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; ids change whenever the list is reset.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			final AddFriendMessageEntity newFriend = parentList.get(position);
			if (convertView == null) {
				// Inflated without a parent, so the root layout parameters of new_friends_layout
				// are not applied.
				convertView = LayoutInflater.from(NewFriends.this).inflate(R.layout
						.new_friends_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.contactname = (TextView) convertView.findViewById(R.id
						.contactname);
				viewHolder.addMessage = (TextView) convertView.findViewById(R.id
						.add_message);
				viewHolder.imageHead = (ImageView) convertView.findViewById(R.id
						.contactImage);
				viewHolder.yesOrNo = (TextView) convertView.findViewById(R.id
						.yes_or_no);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = ((ViewHolder) convertView.getTag());
			}
			final String dispose = newFriend.getDisposeStatus();
			final String userNick = newFriend.getFriendName();
			final String isSend = newFriend.getIsSend();
			final String isFriend = newFriend.getIsFriend();
			viewHolder.contactname.setText(newFriend.getNickName());

			// The message depends on the status and direction: isSend "true" marks a request the
			// user sent, so "refuse" and "agree" read as the other side's reply, and any other
			// status reads as sent or received.
			if (dispose.equals("refuse")) {
				if ("true".equals(isSend)) {
					viewHolder.addMessage.setText("拒绝了你的好友请求");
				} else {
					viewHolder.addMessage.setText("你拒绝了该请求");
				}
			} else if (dispose.equals("agree")) {
				if ("true".equals(isSend)) {
					viewHolder.addMessage.setText("同意了你的好友请求");
				} else {
					viewHolder.addMessage.setText("你同意了该请求");
				}
			} else {
				if ("true".equals(isSend)) {
					viewHolder.addMessage.setText("已发送好友请求");
				} else {
					viewHolder.addMessage.setText("请求添加好友");
				}
			}

			// The avatar path is appended to the login host, cropped to a circle, and shows the
			// default head until loaded.
			Glide.with(NewFriends.this).load(MyApplication.LOGIN_HOST +
							newFriend.getPicUrl()).placeholder(R.mipmap
							.head_default).bitmapTransform(new CropCircleTransformation(NewFriends.this))
							.into(viewHolder.imageHead);


			// Status label. A reply to the user's own request shows no label, a waiting request
			// shows a label for either direction, and an unknown status leaves the recycled view's
			// previous label in place.
			if ("agree".equals(dispose)) {
				if (!"true".equals(isSend)) {
					viewHolder.yesOrNo.setText("已同意");
				}else {
					viewHolder.yesOrNo.setText("");
				}
				viewHolder.yesOrNo.setTextColor(getResources().getColor(R.color
						                                                        .release_text_color));
			} else if ("refuse".equals(dispose)) {
				if (!"true".equals(isSend)) {
					viewHolder.yesOrNo.setText("已拒绝");
				}else {
					viewHolder.yesOrNo.setText("");
				}
				viewHolder.yesOrNo.setTextColor(getResources().getColor(R.color
						                                                        .release_text_color));
			} else if ("wait_for_dispose".equals(dispose)) {
				if ("true".equals(isSend)) {
					viewHolder.yesOrNo.setText("等待验证");
				}else {
					viewHolder.yesOrNo.setText("待处理");
				}
				viewHolder.yesOrNo.setTextColor(getResources().getColor(R.color
						                                                        .send_msg));
			}

			// Only a waiting request that someone else sent opens the verification screen. A
			// refused request the user sent opens the re-apply screen, and only if isFriend is not
			// "true".
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("wait_for_dispose".equals(dispose)) {
						if (!"true".equals(isSend)) {
							Intent intent = new Intent(NewFriends.this, ApplyForAddFriendActivity.class);
							intent.putExtra("pageType","verfication");
							intent.putExtra("user", userNick);
							intent.putExtra("remark", newFriend.getRemark());
							startActivity(intent);
						}
					} else if ("refuse".equals(dispose)) {
						if ("true".equals(isSend) && !"true".equals(isFriend)) {
							Intent intent = new Intent(NewFriends.this, AddFriendForRefuseActivity.class);
							intent.putExtra("user", userNick);
							intent.putExtra("remark", newFriend.getRemark());
							startActivity(intent);
						}
					}
				}
			});
			return convertView;
		}
	}

	class ViewHolder{
		public ImageView imageHead;
		public TextView contactname;
		public TextView yesOrNo;
		public TextView addMessage;
		public String imgUrl;
	}
	
}
