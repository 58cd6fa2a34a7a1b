/*
 * Lists place results as rows, with name and address on the left and a check icon on the right.
 * The icon is shown only for entries whose isSelect() is true. Each row is built in code once and
 * reused through a ViewHolder stored as the row's tag, so each bind only updates the texts and the
 * icon's visibility. The list is kept by reference, not copied, so selection changes made on the
 * same MyPoiItem objects appear once the caller notifies the adapter.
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

import com.amap.api.services.core.PoiItem;
import com.belviro.android.hmt.entity.MyPoiItem;

import java.util.List;

/**
 * 位置选择列表：名称、地址，选中项右侧显示勾选图标
 */
public class LocationListAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyPoiItem> list;

	public LocationListAdapter(Context mContext, List<MyPoiItem> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// Padding is 12 dp. At density 3.0 that is 36 pixels.
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			LinearLayout texts = new LinearLayout(mContext);
			texts.setOrientation(LinearLayout.VERTICAL);
			holder.tvName = new TextView(mContext);
			holder.tvName.setTextColor(Color.BLACK);
			holder.tvName.setTextSize(15);
			holder.tvAddress = new TextView(mContext);
			holder.tvAddress.setTextColor(Color.GRAY);
			holder.tvAddress.setTextSize(12);
			texts.addView(holder.tvName);
			texts.addView(holder.tvAddress);
			// Zero width with weight 1 gives the text column all the space left after the icon, so
			// long text does not push the icon off the row.
			row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.ivSelect = new ImageView(mContext);
			holder.ivSelect.setImageResource(android.R.drawable.checkbox_on_background);
			row.addView(holder.ivSelect);
			// The else branch reads this tag back when the row is reused.
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyPoiItem myPoiItem = list.get(position);
		PoiItem poiItem = myPoiItem.getPoiItem();
		if (poiItem != null) {
			holder.tvName.setText(poiItem.getTitle());
			holder.tvAddress.setText(poiItem.getSnippet());
		}
		// Visibility is set on every bind, in both directions, because a recycled row may still
		// carry another item's icon state.
		holder.ivSelect.setVisibility(myPoiItem.isSelect() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Holds the three views a row updates, so getView does not have to search the view tree.
	 */
	public static class ViewHolder {
		public TextView tvName;
		public TextView tvAddress;
		public ImageView ivSelect;
	}
}
