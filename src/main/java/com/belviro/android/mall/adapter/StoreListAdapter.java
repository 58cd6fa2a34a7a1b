/*
 * Shows a list of stores with image, name, address, main-business label and a star rating. Tapping
 * a row opens StoreDetailsActivity for that store. Each row's views are cached in a ViewHolder,
 * and every bind rewrites the content and the click listener.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.entity.StoreEntity;

import java.util.List;

import org.xutils.x;

public class StoreListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<StoreEntity> storeList;
	
	class ViewHolder {
		ImageView imageView;
		TextView storeName;
		TextView label;
		TextView businessHours;
		RatingBar credibilityRate;
	}
	
	public StoreListAdapter(Context mContext, List<StoreEntity> storeList) {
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
		ViewHolder holder = null;
		if(convertView == null){
			// A null parent leaves the item root's layout_* attributes unresolved.
			convertView = mInflater.inflate(R.layout.shop_list_item_layout, null);
			holder = new ViewHolder();
			holder.imageView = convertView.findViewById(R.id.id_goods_img);
			holder.storeName = convertView.findViewById(R.id.id_goods_name);
			holder.label = convertView.findViewById(R.id.id_goods_label);
			// The rating bar is looked up by the id_goods_sale_time id, and the businessHours view
			// by id_goods_symbol.
			holder.credibilityRate = convertView.findViewById(R.id.id_goods_sale_time);
			holder.businessHours = convertView.findViewById(R.id.id_goods_symbol);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The store is captured here so the click listener below opens the store currently shown,
		// not the one the recycled row held before.
		final StoreEntity store = storeList.get(position);

		x.image().bind(holder.imageView, store.getStoreImage());
		holder.storeName.setText(store.getStoreName());
		// The label view shows the store address.
		holder.label.setText(store.getAddress());
		// The businessHours view shows the store's label after a "main business" prefix.
		holder.businessHours.setText("主　营:" + store.getLabel());
		double rate = store.getCredibilityRate();
		// RatingBar takes a float, so the double credibility rate is narrowed; for example, 4.5
		// gives 4.5 stars.
		float rateStars = (float) rate;
		holder.credibilityRate.setRating(rateStars);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//跳转到店铺详情页面
				Intent intent = new Intent(mContext, StoreDetailsActivity.class);
				// The store id is passed as a String extra under "storeId". For example, id 12 is
				// sent as "12".
				intent.putExtra("storeId", "" + store.getId());
				mContext.startActivity(intent);
			}
		});
		
		
		return convertView;
	}

	/**
	 * Replaces the list without a refresh; the caller must notify the adapter.
	 */
	public void setStoreList(List<StoreEntity> storeList) {
		this.storeList = storeList;
	}
	
}
