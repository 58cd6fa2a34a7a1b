/*
 * Feeds an ExpandableListView in which each group is a friend group and each child is a friend
 * whose group id matches that group, with online friends placed before offline ones. initData
 * sorts the friends and buckets them into mFriendMapByGroup, and getChild, getChildrenCount and
 * onlineCount all read that map. The map must therefore be rebuilt with initData, followed by
 * refresh, whenever the groups or friends change. Tapping a child either hands multi-select
 * toggling to the activity, or opens a ShareTools confirmation with this adapter as the
 * ShareToInterface. sucessTo then turns the chosen friend into a ContactPersonFriend for the
 * activity's private-chat share.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.Interface.ShareToInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.RevisionEntity;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.tool.SyncImageExpandLoader;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.ShareToFriendActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.FriendVoSelect;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.hmt.domain.FriendGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;

import org.xutils.DbManager;

public class ShareFriendListViewAdapter extends BaseExpandableListAdapter
		implements ShareToInterface {
	
	private static final String TAG = "ExpandListViewAdapter";
	private ShareToFriendActivity mContext;
	private ContactPersonFriend contactPersonFriend;
	private LayoutInflater mInflater = null;
	private List<FriendGroup> mFriendGroup = null;
	public List<FriendVoSelect> mFriends = null;// 所有的好友列表对象
	/**
	 * Built only by initData. Groups with no matching friend get no entry, which getChild reads as
	 * null and the counters read as zero.
	 */
	private Map<Integer, List<FriendVoSelect>> mFriendMapByGroup = null;// 好友组id和组下的所有好友
	private PopupWindow popupWindow;
	private ExpandableListView mExpandableListView = null;
	private DbManager db = Dbutils.getInstance().getDM();
	SyncImageExpandLoader syncImageLoader;
	private MyImageUtils imageUtils;
	public ShareTools.ShareUrlModel getModel() {
		return model;
	}

	/**
	 * model stays null until this is called, and the click handler passes it to
	 * ShareTools.shareToRevision as it stands.
	 */
	public void setModel(ShareTools.ShareUrlModel model) {
		this.model = model;
	}

	private ShareTools.ShareUrlModel model;

	/**
	 * initData runs here, so the group map exists and the adapter can bind as soon as construction
	 * returns.
	 */
	public ShareFriendListViewAdapter(ShareToFriendActivity mContext,
							   List<FriendGroup> mFriendData, List<FriendVoSelect> mFriends,
							   ExpandableListView mView) {
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mFriendGroup = mFriendData;
		this.mFriends = mFriends;
		mExpandableListView = mView;
		contactPersonFriend = new ContactPersonFriend();
		syncImageLoader = new SyncImageExpandLoader();
		sortInGroup(mFriends);
		initData(mFriendData, mFriends);
		imageUtils = new MyImageUtils();
	}



	/**
	 * For each group it scans the sorted list and appends matches, so the cost is groups ×
	 * friends. Example: groups 1 and 2, friends A (group 2, offline), B (group 2, online) and C
	 * (group 5) give {2: [B, A]}. C appears in no group and group 1 has no entry. Two groups
	 * sharing an id add each matching friend twice to that id's list. A null group id on either
	 * side throws in intValue(). The view is not notified here, so call refresh afterwards.
	 */
	public void initData(List<FriendGroup> mFriendData,
						 List<FriendVoSelect> mFriends) {
		this.mFriendGroup = mFriendData;
		List<FriendVoSelect> parentFriendList = sortInGroup(mFriends);
		this.mFriends = mFriends;
		mFriendMapByGroup = new HashMap<Integer, List<FriendVoSelect>>();
		for (FriendGroup group : mFriendData) {
			for (int i = 0; i < parentFriendList.size(); i++) {
				FriendVoSelect f = parentFriendList.get(i);
				// Comparing intValue() avoids the identity pitfall of == on two Integer objects.
				if (group.getId().intValue() == f.getFriendVo().getFriend().getGroupid().intValue()) {
					List<FriendVoSelect> friendList = mFriendMapByGroup
							.get(group.getId());
					if (friendList == null) {
						friendList = new ArrayList<FriendVoSelect>();
					}
					friendList.add(f);
					mFriendMapByGroup.put(group.getId(), friendList);
				}
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// A missing map entry yields null, while an out-of-range childPosition throws
		// IndexOutOfBoundsException.
		FriendGroup fg = mFriendGroup.get(groupPosition);
		List<FriendVoSelect> friendList = mFriendMapByGroup.get(fg.getId());
		return friendList == null ? null : friendList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Uses the friend's own id, or 0 when it is null. Because hasStableIds is false, these ids
		// are not relied on across changes.
		FriendVoSelect child = (FriendVoSelect) getChild(groupPosition,
				childPosition);
		Integer id = child.getFriendVo().getFriend().getId();
		return id == null ? 0 : id.intValue();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		FriendGroup friendGroup = (FriendGroup) getGroup(groupPosition);
		if (friendGroup != null) {
			List<FriendVoSelect> friendList = mFriendMapByGroup.get(friendGroup
					.getId());
			count = friendList != null ? friendList.size() : 0;
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Either branch returns the same element, null included; an out-of-range position throws.
		return mFriendGroup.get(groupPosition) == null ? null
				: mFriendGroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mFriendGroup.size() == 0 ? 0 : mFriendGroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		Integer groupId = mFriendGroup.get(groupPosition).getId();
		return groupId == null ? 0 : groupId.intValue();
	}

	/**
	 * Needed after initData or setModel-driven changes, since neither notifies the list.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	/*
	 * 分享确认后回调，分享给所选好友的私聊
	 */
	@Override
	public void sucessTo(Object transForObj) {
		// Expects the FriendVoSelect that the click handler passed to shareToRevision. The single
		// contactPersonFriend is reused, so each call overwrites its four fields and the activity
		// receives the same object every time.
		FriendVoSelect friendVo = (FriendVoSelect) transForObj;
			contactPersonFriend.setFriendName(friendVo.getFriendVo().getFriend()
					.getFriendname());
			contactPersonFriend.setMarkName(friendVo.getFriendVo().getFriend()
					.getMarkname());
			contactPersonFriend.setImgUrl(friendVo.getFriendVo().getFriendInfo()
					.getUserInfo().getHeadpic());
			contactPersonFriend.setPosition(friendVo.getFriendVo().getFriendInfo()
					.getUserInfo().getPosition());
			mContext.shareToPrivateChat(contactPersonFriend);
	}

	/**
	 * Nothing is undone on cancel, so the selection stays as it was.
	 */
	@Override
	public void cancel() {
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {

		// Binding errors are logged, and the view is still returned with whatever was set before
		// the failure. The holder is rebuilt on every call and never stored as the tag.
		try {

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.layout_group, null);
			}
			GroupViewHolder holder = new GroupViewHolder();
			holder.group = (TextView) convertView.findViewById(R.id.group_tv);
			holder.count = (TextView) convertView.findViewById(R.id.id_count);
			FriendGroup friendGroup = (FriendGroup) getGroup(groupPosition);
			holder.group.setText(friendGroup.getName());
			int totalCount = getChildrenCount(groupPosition);
			int onlineCount = onlineCount(groupPosition);
			// Shows online over total, e.g. 2 online of 5 friends gives "2/5".
			holder.count.setText(onlineCount + "/" + totalCount);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "getGroupView------错误信息：" + e.toString());
		}

		// The arrow is set outside the try, so it reflects isExpanded even when the text binding
		// failed.
		ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
		// 根据isExpanded判断组是否被打开
		if (isExpanded) {
			// 更改图片
			arrow.setImageResource(R.mipmap.expand_down);
		} else {
			arrow.setImageResource(R.mipmap.expand_right);
		}
		getChildrenCount(groupPosition);

		return convertView;

	}

	/**
	 * Counts getChildView calls over the adapter's lifetime; it is only used in the log line below
	 * and is never reset.
	 */
	int i = 0;

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {

		i++;
		Log.e("yhp", "" + i);
		try {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.friends_item_layout,
						null);
			}

			ChildViewHolder holder = new ChildViewHolder();
			holder.contactname = (TextView) convertView
					.findViewById(R.id.colleague_name);
			holder.imageHead = (ImageView) convertView
					.findViewById(R.id.contactImage);
			holder.remark = (TextView) convertView.findViewById(R.id.remark);
			holder.online = (TextView) convertView
					.findViewById(R.id.cp_tv_online);
			holder.mutipleRadio = (ImageView) convertView
					.findViewById(R.id.multiple_radio);
			// The tag takes the form group-child, e.g. "1-3"; the holder is not cached, so views
			// are looked up again on each bind.
			convertView.setTag(groupPosition + "-" + childPosition);
			final FriendVoSelect friendVo = (FriendVoSelect) getChild(
					groupPosition, childPosition);
			holder.contactname.setText(friendVo.getFriendVo().getFriend()
					.getMarkname());
			final String headPicUrl = ((FriendVoSelect) getChild(groupPosition,
					childPosition)).getFriendVo().getFriendInfo().getUserInfo()
					.getHeadpic();
			// A null online flag fails on unboxing, and the empty catch below then returns the
			// view only partly bound.
			Boolean online = friendVo.getFriendVo().getFriendInfo().isOnline();
			// 离线好友的头像显示为灰色
			if (online) {
				Glide.with(mContext).load(MyApplication.LOGIN_HOST + headPicUrl).placeholder(R.mipmap.head_default).error(R.mipmap.head_default).centerCrop().bitmapTransform(new CropCircleTransformation(mContext)).into(holder.imageHead);
			} else {
				// Offline avatars get grayscale applied after the circle crop; both branches fall
				// back to head_default.
				Glide.with(mContext).load(MyApplication.LOGIN_HOST + headPicUrl).placeholder(R.mipmap.head_default).error(R.mipmap.head_default)
						.centerCrop().bitmapTransform(new CropCircleTransformation(mContext), new GrayscaleTransformation(mContext)).into(holder.imageHead);
			}

			holder.remark.setText(friendVo.getFriendVo().getFriendInfo().getUserInfo().getRemark());

			// Multi-select mode shows the selection radio and hides the online label; single mode
			// does the reverse.
			if (friendVo.isMultiple()) {
				if (friendVo.isMultipleSeleted())
					holder.mutipleRadio.setImageResource(R.mipmap.blue_selected);
				else
					holder.mutipleRadio
							.setImageResource(R.mipmap.blue_no_selected);
				holder.mutipleRadio.setVisibility(View.VISIBLE);
				holder.online.setVisibility(View.GONE);
			} else {
				holder.mutipleRadio.setVisibility(View.GONE);
				if (online) {
					holder.online.setVisibility(View.VISIBLE);
					holder.online.setText("在线");
					holder.online.setTextColor(mContext.getResources().getColor(
							R.color.release_top_text_color));
				} else {
					holder.online.setVisibility(View.VISIBLE);
					holder.online.setText("离线");
					holder.online.setTextColor(mContext.getResources().getColor(
							R.color.cp_online_text));
				}
			}
			// A new listener is set on every bind, so a recycled row acts on the friend it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The adapter never flips isMultipleSeleted itself; the icon drawn at the next
					// bind shows whatever the activity leaves in the flag.
					if (friendVo.isMultiple()) {
						if (!friendVo.isMultipleSeleted()) {
							mContext.processAddSelet(friendVo);
						} else {
							mContext.processRemoveSelet(friendVo);
						}
					} else {

						// Builds a one-entry list that describes the target by avatar fallback,
						// avatar URL and mark name for the ShareTools confirmation.
						List<RevisionEntity> list = new ArrayList<>();
						RevisionEntity entity = new RevisionEntity();
						entity.setSelectIconId(R.mipmap.head_default);
						entity.setSelectIconUrl(MyApplication.LOGIN_HOST + headPicUrl);
						entity.setSelectName(friendVo.getFriendVo().getFriend()
								.getMarkname());
						list.add(entity);
						ShareTools .shareToRevision(mContext,mExpandableListView,model, ShareFriendListViewAdapter.this,list, friendVo);
					}


				}
			});

		} catch (Exception e) {

		}
		return convertView;
	}

	private class GroupViewHolder {
		TextView group;
		TextView count;
	}

	private class ChildViewHolder {
		TextView contactname;
		ImageView imageHead;
		TextView remark;
		TextView online;
		ImageView mutipleRadio;
	}

	@Override
	public boolean hasStableIds() {
		// Ids come from mutable friend and group data, so the list is told not to trust them
		// across changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	// Private methods
	private List<FriendVoSelect> sortInGroup(List<FriendVoSelect> mfriends) {

		// Performs a stable split into online then offline, keeping the input order within each
		// part and leaving the input list untouched. Example: [A off, B on, C off] becomes [B, A,
		// C].
		List<FriendVoSelect> newFriendOnLineList = new ArrayList<FriendVoSelect>();
		List<FriendVoSelect> newFriendOffLineList = new ArrayList<FriendVoSelect>();

		for (int i = 0; i < mfriends.size(); i++) {

			FriendVoSelect friend = mfriends.get(i);
			Boolean online = friend.getFriendVo().getFriendInfo().isOnline();
			if (online) {
				newFriendOnLineList.add(friend);
			} else {
				newFriendOffLineList.add(friend);
			}

		}

		List<FriendVoSelect> parentFriendList = new ArrayList<FriendVoSelect>();
		parentFriendList.addAll(newFriendOnLineList);
		parentFriendList.addAll(newFriendOffLineList);
		return parentFriendList;

	}

	/**
	 * Counts online friends in the group's map entry, returning 0 when the group or its entry is
	 * missing. It is read by getGroupView for the online/total label.
	 */
	private int onlineCount(int groupPosition) {
		List<FriendVoSelect> friendList = null;
		FriendGroup myFriendGroup = (FriendGroup) getGroup(groupPosition);
		if (myFriendGroup != null) {
			friendList = mFriendMapByGroup.get(myFriendGroup.getId());
		}
		int onlineCount = 0;
		if (friendList == null) {
			onlineCount = 0;
		} else {
			for (int i = 0; i < friendList.size(); i++) {
				if (friendList.get(i).getFriendVo().getFriendInfo().isOnline()) {
					onlineCount++;
				}
			}
		}

		return onlineCount;
	}

}
