/*
 * Lists push messages as plain title rows in a RecyclerView, optionally preceded by one header row
 * that shows a fixed pull-to-load hint and has no click handler. The headView flag drives every
 * index: offset() adds one slot to the count and shifts each message index down by one, while
 * getItemViewType marks position 0 as the header. Tapping a message row passes that message to the
 * registered listener, if one is set.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.android.hmt.entity.FengyunPushMsg;

import java.util.List;

/**
 * 云网站推送消息列表；headView 为 true 时顶部显示“下拉加载更多”
 */
public class FengyunPushAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_HEAD = 0;
	private static final int TYPE_ITEM = 1;

	public interface OnItemClickListener {
		void OnItemClick(FengyunPushMsg msg);
	}

	private Context mContext;
	private List<FengyunPushMsg> list;
	private OnItemClickListener itemClickListener;
	/**
	 * When true, adapter position 0 is the header and message i sits at position i + 1.
	 */
	private boolean headView = false;

	public FengyunPushAdapter(Context mContext, List<FengyunPushMsg> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public OnItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public boolean getHeadView() {
		return headView;
	}

	public void setHeadView(boolean headView) {
		this.headView = headView;
		// A full refresh is needed because toggling the header shifts every position by one.
		notifyDataSetChanged();
	}

	private int offset() {
		return headView ? 1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		return headView && position == 0 ? TYPE_HEAD : TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView textView = new TextView(mContext);
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		textView.setPadding(pad, pad, pad, pad);
		textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (viewType == TYPE_HEAD) {
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(Color.GRAY);
			textView.setText("下拉加载更多");
		} else {
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(15);
		}
		// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used. The
		// TextView itself is the item view.
		return new RecyclerView.ViewHolder(textView) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TYPE_HEAD) {
			// The header row has no data to bind and keeps its fixed text.
			return;
		}
		// With the header on, position 3 reads list index 2.
		final FengyunPushMsg msg = list.get(position - offset());
		((TextView) holder.itemView).setText(msg.getInfoTitle());
		// The listener is set on every bind, so a recycled row reports the message it now shows,
		// not the one it first held.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.OnItemClick(msg);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// When the header is on, a null list still yields one row.
		return (list == null ? 0 : list.size()) + offset();
	}
}
