/*
 * Lists face-to-face group matches with one row per FaceToFaceResultVo; each row is a horizontal
 * strip of member avatars and names above one button. Rows are built in code, and onBindViewHolder
 * clears and refills the strip for the bound result, loading avatars with Glide. The button label
 * depends on whether the group already exists, and a click sends the matching join or create
 * method with the result's uuid through CallUtils.sendClient. setData and setButtonText both
 * refresh the whole list.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.android.hmt.util.CallUtils;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.FaceToFaceResultVo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 面对面建群：匹配到多个结果时，每行显示一组成员头像和一个建群 / 入群按钮
 */
public class FaceToFaceAdapter extends RecyclerView.Adapter<FaceToFaceAdapter.ResultHolder> {

	private Context mContext;
	private List<FaceToFaceResultVo> data = new ArrayList<>();
	/**
	 * An optional label that replaces the button text on every row. An empty value, or either of
	 * the two default labels, leaves each row's own text in place.
	 */
	private String buttonText = "";

	public FaceToFaceAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public List<FaceToFaceResultVo> getData() {
		return data;
	}

	public void setData(List<FaceToFaceResultVo> data) {
		// A null list is replaced with an empty one, so binding and counting do not meet null.
		this.data = data == null ? new ArrayList<FaceToFaceResultVo>() : data;
		notifyDataSetChanged();
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
		notifyDataSetChanged();
	}

	@Override
	public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		float density = mContext.getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (10 * density);
		row.setPadding(pad, pad, pad, pad);
		row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		HorizontalScrollView scrollView = new HorizontalScrollView(mContext);
		LinearLayout members = new LinearLayout(mContext);
		// The strip sits inside a horizontal scroll view, so a long member list scrolls sideways
		// within the row.
		scrollView.addView(members);
		row.addView(scrollView);
		Button button = new Button(mContext);
		row.addView(button);
		return new ResultHolder(row, members, button);
	}

	@Override
	public void onBindViewHolder(ResultHolder holder, int position) {
		final FaceToFaceResultVo resultVo = data.get(position);
		// Holders are reused, so the strip is emptied first; otherwise cells from an earlier row
		// would remain.
		holder.members.removeAllViews();
		float density = mContext.getResources().getDisplayMetrics().density;
		if (resultVo.getMembers() != null) {
			for (UserInfo userInfo : resultVo.getMembers()) {
				LinearLayout cell = new LinearLayout(mContext);
				cell.setOrientation(LinearLayout.VERTICAL);
				cell.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
				ImageView head = new ImageView(mContext);
				cell.addView(head, new LinearLayout.LayoutParams((int) (44 * density), (int) (44 * density)));
				TextView name = new TextView(mContext);
				name.setTextColor(Color.DKGRAY);
				name.setTextSize(12);
				name.setText(userInfo.getNickname());
				cell.addView(name);
				Glide.with(mContext).load(userInfo.getHeadpic()).into(head);
				holder.members.addView(cell);
			}
		}
		holder.button.setText(resultVo.getIfCreated() ? "加入该群" : "创建群组");
		// For example, a label equal to the create text is ignored, while any other non-empty
		// label replaces the text on every row whichever action the click sends.
		if (buttonText != null && buttonText.length() > 0 && !buttonText.equals("创建群组") && !buttonText.equals("加入该群")) {
			holder.button.setText(buttonText);
		}
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The method is picked at click time from the same ifCreated flag that picked the
				// default label, so a label override does not change the action.
				String method = resultVo.getIfCreated() ? "faceToFaceJoin" : "faceToFaceCreate";
				CallUtils.sendClient("customGroupAction", method, new Class[]{String.class}, new Object[]{resultVo.getUuid()}, mContext);
			}
		});
	}

	@Override
	public int getItemCount() {
		return data == null ? 0 : data.size();
	}

	static class ResultHolder extends RecyclerView.ViewHolder {
		LinearLayout members;
		Button button;

		ResultHolder(View itemView, LinearLayout members, Button button) {
			super(itemView);
			this.members = members;
			this.button = button;
		}
	}
}
