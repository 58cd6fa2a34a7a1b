/*
 * Shows group members in a list, one row per GroupMemberChild, with the group nickname, the user
 * name in parentheses, an optional role badge and a circular avatar. getView reuses row views
 * through a ViewHolder stored in the tag, and the avatar is loaded by Glide from
 * MyApplication.LOGIN_HOST followed by the user's headpic path.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.com.belviro.R;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.entity.GroupMemberChild;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class GroupMemAdapter extends BaseAdapter {

	private List<GroupMemberChild> groupMems;
	private Context mContext;

	public GroupMemAdapter(Context context,List<GroupMemberChild> groupMems) {
		this.groupMems = groupMems;
		mContext = context;
	}

	@Override
	public int getCount() {
		// The list must be non-null; there is no null check here.
		return groupMems.size();
	}

	@Override
	public Object getItem(int position) {
		// Items and ids are not exposed: every position gives null and 0, so click handlers must
		// read the list themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,R.layout.item_group_mem, null);
			holder.tvManagerName = (TextView) convertView.findViewById(R.id.tv_manager_name);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.img_manager_head);
			holder.llType = (LinearLayout) convertView.findViewById(R.id.ll_item_group_type);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_item_group_type);
			holder.tvUserId = (TextView) convertView.findViewById(R.id.tv_manager_userid);
			convertView.setTag(holder);
		}else {
			holder= (ViewHolder) convertView.getTag();
		}
		// The badge is hidden first so a recycled row never keeps a previous member's role; only
		// the three known roles show it again.
		holder.llType.setVisibility(View.GONE);
		GroupMemberChild groupMemberChild = groupMems.get(position);
		switch (groupMemberChild.getTypeFirst()) {
		case GroupMemberChild.LEADER_FIRST:
			holder.llType.setVisibility(View.VISIBLE);
			holder.tvType.setText("群主");
			break;
		case GroupMemberChild.MANAGER_FIRST:
			holder.llType.setVisibility(View.VISIBLE);
			holder.tvType.setText("管理员");
			break;
		case GroupMemberChild.MENBER_FIRST:
			holder.tvType.setText("群成员");
			holder.llType.setVisibility(View.VISIBLE);
			break;

		default:
			holder.llType.setVisibility(View.GONE);
			break;
		}
		holder.tvManagerName.setText(groupMemberChild.getGroupNickName());
		// The user name is wrapped in parentheses, e.g. "(alice)" for the name alice.
		holder.tvUserId.setText("("+groupMemberChild.getUserName()+")");
		// The head-default image shows while loading and on failure; the image is center-cropped
		// and then cut into a circle. getUserInfo must be non-null or this throws.
		Glide.with(mContext)
				.load(MyApplication.LOGIN_HOST+ groupMemberChild.getUserInfo().getHeadpic())
				.placeholder(R.mipmap.head_default)
				.error(R.mipmap.head_default)
				.centerCrop()
				.bitmapTransform(new CropCircleTransformation(mContext))
				.into(holder.imgHead);
		return convertView;
	}

	class ViewHolder {
		TextView tvManagerName,tvUserId,tvType;
		ImageView  imgHead;
		LinearLayout llType;
	}
}
