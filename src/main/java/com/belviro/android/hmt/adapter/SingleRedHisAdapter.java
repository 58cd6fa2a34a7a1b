/*
 * Lists who took a red packet, one row per record showing avatar, name, time and amount. Rows are
 * built in code and reused through a Holder kept as the row's tag. Each bind formats the record's
 * time and money with formatters the adapter owns, then loads the avatar with Glide into the
 * reused image view.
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

import com.belviro.hmt.domain.RedPacketsRecorde;
import com.bumptech.glide.Glide;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 单个红包的领取记录：头像、昵称、时间、金额
 */
public class SingleRedHisAdapter extends BaseAdapter {

	private Context mContext;
	private List<RedPacketsRecorde> list;
	/**
	 * Always shows two decimals: 5 becomes "5.00" and 3.456 becomes "3.46".
	 */
	private final DecimalFormat moneyFormat = new DecimalFormat("0.00");
	/**
	 * Gives a two-digit month and day, then 24-hour hours and minutes, with no year, in the
	 * device's default time zone.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm");

	public SingleRedHisAdapter(Context mContext, List<RedPacketsRecorde> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			float density = mContext.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(mContext);
			// Orientation keeps LinearLayout's default, horizontal, so the avatar, text column and
			// amount sit side by side.
			row.setGravity(Gravity.CENTER_VERTICAL);
			// The 10 dp padding is reused to space the text column away from the avatar and the
			// amount.
			int pad = (int) (10 * density);
			row.setPadding(pad, pad, pad, pad);
			holder.ivHead = new ImageView(mContext);
			row.addView(holder.ivHead, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
			LinearLayout texts = new LinearLayout(mContext);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setPadding(pad, 0, pad, 0);
			holder.tvName = new TextView(mContext);
			holder.tvName.setTextColor(Color.BLACK);
			holder.tvTime = new TextView(mContext);
			holder.tvTime.setTextColor(Color.GRAY);
			holder.tvTime.setTextSize(12);
			texts.addView(holder.tvName);
			texts.addView(holder.tvTime);
			// Zero width with weight 1 gives the text column all the space left after the fixed
			// avatar and the amount.
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.tvMoney = new TextView(mContext);
			holder.tvMoney.setTextColor(Color.BLACK);
			row.addView(holder.tvMoney);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		RedPacketsRecorde recorde = list.get(position);
		holder.tvName.setText(recorde.getFriendmarkname());
		// A missing time shows as empty text instead of being passed to format.
		holder.tvTime.setText(recorde.getTime() == null ? "" : timeFormat.format(recorde.getTime()));
		// The unit 元 is appended, so a money value of 2.5 shows as "2.50元".
		holder.tvMoney.setText(moneyFormat.format(recorde.getMoney()) + "元");
		// The avatar load runs on every bind, so a reused row shows the current record's picture.
		Glide.with(mContext).load(recorde.getFriendheadpic()).into(holder.ivHead);
		return convertView;
	}

	private static class Holder {
		ImageView ivHead;
		TextView tvName;
		TextView tvTime;
		TextView tvMoney;
	}
}
