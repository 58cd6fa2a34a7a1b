/*
 * Feeds an expandable list where each group is a Department and each child is a UserIsFriend
 * colleague. The constructor orders colleagues online-first, then initData buckets them into
 * mColleagueMapByGroup, keyed by department layer and matched against each colleague's area.
 * getChildrenCount, getChild and getGroupView all read that map, so it must be built before the
 * list asks for any row. Group rows show the department name, an online/total count and an expand
 * arrow. Child rows show the name and avatar, plus an add-friend button for non-friends.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.AddFriendActivity;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.hmt.vo.Department;
import com.belviro.hmt.vo.UserIsFriend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HMAdapter extends BaseExpandableListAdapter {
	private List<Department> mDepartment;
	private List<UserIsFriend> mUserIsFriend;
	/**
	 * Maps a layer value to the colleagues whose area equals it. A layer with no matching
	 * colleague has no key, and callers treat that as zero children.
	 */
	private Map<String, List<UserIsFriend>> mColleagueMapByGroup;
	private Context mContext;
	/**
	 * One holder type serves both row kinds: group rows fill only group and count, and child rows
	 * fill only the contact fields. It is stored in the row view's tag so that recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		public ImageView addFriendPic;
		public TextView contactname;
		public ImageView imageHead;
		public Boolean isFriend;
		public TextView group;
		public TextView count;
		public String imgUrl;
	}
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private MyImageUtils imageUtils;
	/**
	 * Scratch counters used only inside getGroupView.
	 */
	private int	totalCount=0;
	private int onlineCount=0;
	
	public HMAdapter(Context context, List<Department> department,
					  List<UserIsFriend> userIsFriend) {
		mContext = context;
		mDepartment = department;
		mUserIsFriend = userIsFriend;
		imageUtils = new MyImageUtils();
		// initData sorts its input again, so buckets stay online-first whatever order callers
		// pass.
		List<UserIsFriend> parentColleagueList = sortInGroup(userIsFriend);
		initData(department, parentColleagueList);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Rebuilds the map from scratch, visiting colleagues in online-first order so each bucket
	 * keeps online colleagues ahead of offline ones. If two departments share a layer, each
	 * matching colleague is appended once per such department.
	 */
	public void initData(List<Department> allDepartment, List<UserIsFriend> allColleague){
		//根据部门类别将同事分类
		mColleagueMapByGroup = new HashMap<String, List<UserIsFriend>>();
		List<UserIsFriend> ColleagueList = sortInGroup(allColleague);
		for (Department D : allDepartment) {
			for (UserIsFriend C : ColleagueList) {
				if (D.getLayer().equals(C.getArea())) {
					// Lookup-or-create, then put back; the put is what stores a newly created list
					// the first time.
					List<UserIsFriend> colleagueList = mColleagueMapByGroup.get(D.getLayer());
					if(colleagueList==null){
						colleagueList = new ArrayList<>();
					}
					colleagueList.add(C);
					mColleagueMapByGroup.put(D.getLayer(),colleagueList);
				}
			}
		}
	}

	@Override
	public int getGroupCount() {
		return mDepartment.size()==0? 0 : mDepartment.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Department department = (Department) getGroup(groupPosition);
		int childrenCount = 0;
		if(department!=null){
			// No bucket for this layer means zero children rather than an error.
			List<UserIsFriend> colleagueList = mColleagueMapByGroup.get(department.getLayer());
			if(colleagueList!=null){
				childrenCount = colleagueList.size();
			}
		}
		return childrenCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDepartment.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Department dp = mDepartment.get(groupPosition);
		List<UserIsFriend> colleagueList = mColleagueMapByGroup.get(dp.getLayer());
		if(colleagueList==null){
			return null;
		}
		return colleagueList.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, and hasStableIds is false, so the list does not rely on them
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {

		 ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_group, null);
			holder = new ViewHolder();
			holder.group = (TextView)convertView.findViewById(R.id.group_tv);;
			holder.count=(TextView)convertView.findViewById(R.id.id_count);
			convertView.setTag(holder);
		}	else {
			 holder = (ViewHolder)convertView.getTag();
		}
		holder.group.setText(((Department)getGroup(groupPosition)).getName());
		// Example: a bucket of 5 colleagues with 2 online shows "2/5"; a department with no bucket
		// shows "0/0".
		totalCount=getChildrenCount(groupPosition);//总成员数量
		List<UserIsFriend> colleagueList =null;
		Department department = (Department) getGroup(groupPosition);
		if(department==null){
			onlineCount=0;
		}else{
			colleagueList = mColleagueMapByGroup.get(department.getLayer());
		}
		if(colleagueList==null){
			onlineCount=0;
		}else{
			for (int i=0; i<colleagueList.size(); i++){//统计在线同事（在线好友）
			boolean isOnlineColleague = colleagueList.get(i).getIsOnline();
				if (isOnlineColleague){
					onlineCount++;
				}
			}
		}
		holder.count.setText(onlineCount+"/"+totalCount);
		// onlineCount is a field, so without this reset the next group's tally would start from
		// this one's.
		onlineCount=0;
		// The arrow is not kept in the holder, so it is looked up on every call.
		ImageView	arrow = (ImageView)convertView.findViewById(R.id.arrow);
		if(isExpanded){//展开
			arrow.setImageResource(R.mipmap.expand_down);
		}else{//关闭
			arrow.setImageResource(R.mipmap.expand_right);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friends_item_layout, null);
			holder = new ViewHolder();
			holder.contactname = (TextView) convertView.findViewById(R.id.colleague_name);
			holder.imageHead = (ImageView) convertView.findViewById(R.id.contactImage);
			holder.addFriendPic = (ImageView)convertView.findViewById(R.id.hm_add_friend);
			convertView.setTag(holder);
		}	else {
			holder = (ViewHolder)convertView.getTag();
		}

		final UserIsFriend userIsFriend = (UserIsFriend) getChild(groupPosition, childPosition);

		holder.contactname.setText(userIsFriend.getNickName());
		// The avatar URL is the login host plus the colleague's relative picture path; bind also
		// receives the online flag.
		holder.imgUrl= MyApplication.LOGIN_HOST +((UserIsFriend)getChild(groupPosition,childPosition)).getPicUrl();
		holder.imgUrl=MyApplication.LOGIN_HOST+userIsFriend.getPicUrl();
		Boolean online=userIsFriend.getIsOnline();
	    imageUtils.bind(holder.imageHead, holder.imgUrl, online);

		final  Boolean isFriend = userIsFriend.getIsFriend();//判断是否为好友
		// Friends get no button. For others the button opens AddFriendActivity with the
		// colleague's user id under the "user" extra.
		if(isFriend){
			holder.addFriendPic.setVisibility(View.GONE);
		}else {
			holder.addFriendPic.setVisibility(View.VISIBLE);
			holder.addFriendPic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	//跳转添加好友界面
					Intent makeFriend = new Intent(mContext, AddFriendActivity.class);
					makeFriend.putExtra("user", userIsFriend.getUserId());
					mContext.startActivity(makeFriend);

				}
			});
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Stable partition that puts online colleagues first and keeps input order within each part,
	 * e.g. [A off, B on, C off, D on] becomes [B, D, A, C]. It returns a new list and leaves the
	 * input untouched.
	 */
	private List<UserIsFriend> sortInGroup(List<UserIsFriend> mfriends){
		List<UserIsFriend> newFriendOnLineList = new ArrayList<>();
		List<UserIsFriend> newFriendOffLineList = new ArrayList<>();
		for (int i = 0; i < mfriends.size(); i++) {
			UserIsFriend friend = mfriends.get(i);
			Boolean online = friend.getIsOnline();
			if (online) {
				newFriendOnLineList.add(friend);
			} else {
				newFriendOffLineList.add(friend);
			}
		}
		List<UserIsFriend> parentColleagueList = new ArrayList<>();
		parentColleagueList.addAll(newFriendOnLineList);
		parentColleagueList.addAll(newFriendOffLineList);
		return parentColleagueList;
	}




}
