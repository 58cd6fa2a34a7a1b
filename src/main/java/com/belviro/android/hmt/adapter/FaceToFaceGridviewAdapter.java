/*
 * Shows, in a grid, the members of the first face-to-face result passed to setData; any later
 * results stay in data but are never shown. setData copies that first result's member list into
 * members, and getCount, getItem and getView all read that list, so the grid changes only after
 * setData runs. Each cell is built in code as a vertical layout: a 50 dp avatar loaded by Glide
 * sits above a one-line nickname.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.FaceToFaceResultVo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 面对面建群：只匹配到一个结果时，以网格显示该结果的成员
 */
public class FaceToFaceGridviewAdapter extends BaseAdapter {

	private Context mContext;
	private List<FaceToFaceResultVo> data = new ArrayList<>();
	/**
	 * Snapshot of the first result's members. It starts empty, so getCount is 0 until setData is
	 * called.
	 */
	private List<UserInfo> members = new ArrayList<>();

	public FaceToFaceGridviewAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public List<FaceToFaceResultVo> getData() {
		return data;
	}

	public void setData(List<FaceToFaceResultVo> data) {
		// A null argument becomes an empty list, so getData never returns null after this call.
		this.data = data == null ? new ArrayList<FaceToFaceResultVo>() : data;
		// A fresh list replaces the old one, so a result with no members clears the grid instead
		// of keeping the previous entries.
		members = new ArrayList<>();
		if (this.data.size() > 0 && this.data.get(0).getMembers() != null) {
			members.addAll(this.data.get(0).getMembers());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		float density = mContext.getResources().getDisplayMetrics().density;
		LinearLayout cell;
		if (convertView == null) {
			cell = new LinearLayout(mContext);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView head = new ImageView(mContext);
			// Sizes are in dp. At a density of 2.0 the avatar is 100 by 100 pixels.
			cell.addView(head, new LinearLayout.LayoutParams((int) (50 * density), (int) (50 * density)));
			TextView name = new TextView(mContext);
			name.setTextColor(Color.DKGRAY);
			name.setTextSize(12);
			name.setSingleLine(true);
			cell.addView(name);
		} else {
			cell = (LinearLayout) convertView;
		}
		UserInfo userInfo = members.get(position);
		// Children are read by index. Index 0 is the avatar and index 1 is the nickname, matching
		// the order in which they were added when the cell was built.
		Glide.with(mContext).load(userInfo.getHeadpic()).into((ImageView) cell.getChildAt(0));
		((TextView) cell.getChildAt(1)).setText(userInfo.getNickname());
		return cell;
	}
}
