/*
 * Shows spec choices, each a ColorNames or SizeNames entry, with the entry at mIndex drawn in the
 * selected background and colour. Callers set the selection through setGoodsSelect and must then
 * refresh the adapter for the change to show.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.Specification.ColorNames;
import com.belviro.android.mall.entity.Specification.FatherData;
import com.belviro.android.mall.entity.Specification.SizeNames;

import java.util.List;

public class SpecAdapter extends BaseAdapter {
	private Context mContext;
	private List<FatherData> mList;
	/**
	 * -1 means no choice is selected, since no position equals it.
	 */
	private int mIndex  = -1;
	
	public SpecAdapter(Context mContext, List<FatherData> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			// Only the layout is cached; the text view is looked up again on every call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.market_spec_item_layout, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.id_spec_item);
		// Both branches set background and colour, so a recycled cell drops the previous selection
		// styling.
		if(position == mIndex){
			tv.setBackgroundResource(R.drawable.spec_select_bg);
			tv.setTextColor(mContext.getResources().getColor(R.color.mid_item_search));
			
			if(mList.get(position) instanceof ColorNames) {
				ColorNames colorNames = (ColorNames) mList.get(position);
			}
			
			if(mList.get(position) instanceof SizeNames) {
				SizeNames sizeNames = (SizeNames) mList.get(position);
			}
			
		}else{
			tv.setBackgroundResource(R.drawable.spec_blank_bg);
			tv.setTextColor(mContext.getResources().getColor(R.color.mall_spec_cell_text_color));
		}
		
		// The text comes from the entry's value, whichever subtype it is.
		if(mList.get(position) instanceof ColorNames) {
			ColorNames colorNames = (ColorNames) mList.get(position);
			tv.setText(colorNames.getValue());
		}
		
		
		if(mList.get(position) instanceof SizeNames) {
			SizeNames sizeNames = (SizeNames) mList.get(position);
			tv.setText(sizeNames.getValue());
		}
		
		return convertView;
		
	}

	/**
	 * Only stores the index; the highlight moves once the caller refreshes the adapter.
	 */
	public void setGoodsSelect(int index){
		this.mIndex = index;
	}

}
