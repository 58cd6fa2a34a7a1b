package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.android.hmt.entity.GovernmonetAffairsEntity;

import java.util.List;

/**
 * 政务通知列表：时间 + 标题
 */
public class GovernmonetAffairsAdapter extends RecyclerView.Adapter<GovernmonetAffairsAdapter.NoticeHolder> {

	private Context mContext;
	private List<GovernmonetAffairsEntity.ResInfoBean.NoticesBean> list;

	public GovernmonetAffairsAdapter(Context mContext, List<GovernmonetAffairsEntity.ResInfoBean.NoticesBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return NoticeHolder.create(mContext);
	}

	@Override
	public void onBindViewHolder(NoticeHolder holder, int position) {
		GovernmonetAffairsEntity.ResInfoBean.NoticesBean notice = list.get(position);
		holder.tvTime.setText(notice.getTime());
		holder.tvContent.setText(notice.getTitle());
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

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
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			layout.setPadding(pad, pad, pad, pad);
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
