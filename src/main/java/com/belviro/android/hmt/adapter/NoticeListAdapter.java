/*
 * Base class for RecyclerView lists of notices, where each row shows a small grey time above a
 * larger black line of text. Subclasses only say how to read the time and the text from one item.
 * This class builds rows in code through NoticeHolder.create and binds each position by calling
 * the two abstract getters. The list is kept by reference, so callers change it and then notify
 * the adapter.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 通知列表：时间 + 一行文字；子类给出一条通知的时间和文字。
 */
public abstract class NoticeListAdapter<T> extends RecyclerView.Adapter<NoticeListAdapter.NoticeHolder> {

	private Context mContext;
	private List<T> list;

	public NoticeListAdapter(Context mContext, List<T> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/** 一条通知的时间 */
	protected abstract String getTime(T notice);

	/** 时间下面的那行文字 */
	protected abstract String getText(T notice);

	@Override
	public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return NoticeHolder.create(mContext);
	}

	@Override
	public void onBindViewHolder(NoticeHolder holder, int position) {
		T notice = list.get(position);
		holder.tvTime.setText(getTime(notice));
		holder.tvContent.setText(getText(notice));
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Keeps direct references to the two text views, so binding never searches the row's children.
	 */
	static class NoticeHolder extends RecyclerView.ViewHolder {
		TextView tvTime;
		TextView tvContent;

		NoticeHolder(LinearLayout itemView, TextView tvTime, TextView tvContent) {
			super(itemView);
			this.tvTime = tvTime;
			this.tvContent = tvContent;
		}

		static NoticeHolder create(Context context) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Padding is 12 dp on all sides. At density 2.0 that is 24 pixels.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			layout.setPadding(pad, pad, pad, pad);
			// MATCH_PARENT width makes each row span the list, and WRAP_CONTENT height fits the
			// two lines of text.
			layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView time = new TextView(context);
			time.setTextColor(Color.GRAY);
			time.setTextSize(12);
			TextView content = new TextView(context);
			content.setTextColor(Color.BLACK);
			content.setTextSize(15);
			layout.addView(time);
			layout.addView(content);
			return new NoticeHolder(layout, time, content);
		}
	}
}
