/*
 * Lists stores with their image, name and a label line prefixed by a fixed caption. Tapping a row
 * starts StoreDetailsActivity with the store id passed as the string extra "storeId". Rows are
 * recycled through ViewHolder tags, so image, text and click listener are rewritten on each bind.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.entity.StoreEntity;

import java.util.List;

import org.xutils.x;

public class HuiMinListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<StoreEntity> storeList;

	public HuiMinListAdapter(Context mContext, List<StoreEntity> storeList) {
		super();
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
		this.storeList = storeList;
	}

	@Override
	public int getCount() {
		return storeList.size();
	}

	@Override
	public Object getItem(int position) {
		return storeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.huimin_list_item_layout, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.huimin__icon);
			holder.storeName = (TextView) convertView.findViewById(R.id.shopName);
			holder.businessHours = (TextView) convertView.findViewById(R.id.shopContent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StoreEntity store = storeList.get(position);
		// Uses the two-argument bind, so xUtils default image options apply.
		x.image().bind(holder.imageView, store.getStoreImage());
		holder.storeName.setText(store.getStoreName());
		holder.businessHours.setText("主　营:" + store.getLabel());
		// The listener captures the final store for this position, so a recycled row opens the
		// store it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StoreDetailsActivity.class);
				// The id is concatenated with "" so the extra is a String, e.g. id 7 arrives as
				// "7"; the receiver must read it with getStringExtra.
				intent.putExtra("storeId", store.getId() + "");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView storeName;
		TextView businessHours;
	}

	/**
	 * Swaps the backing list without redrawing; call notifyDataSetChanged afterwards.
	 */
	public void setStoreList(List<StoreEntity> storeList) {
		this.storeList = storeList;
	}

}
