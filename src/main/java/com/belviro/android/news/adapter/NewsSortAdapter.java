/*
 * Lists Node entries by name and highlights the row whose position is stored in selectItem.
 * getView reuses convertView, with a ViewHolder kept as the view's tag. It sets the background on
 * every call so a recycled row does not keep an old highlight. setSelectItem only records the
 * position and does not refresh the list.
 */
package com.belviro.android.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.news.entity.Node;

import java.util.List;

public class NewsSortAdapter extends BaseAdapter {
	private Context context;
	private List<Node> list;
	/**
	 * -1 leaves every row unhighlighted.
	 */
	private int selectItem = -1; 
	public  NewsSortAdapter(Context context, List<Node> list ){
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		
		// The list passed to the constructor must not be null.
		return list.size();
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
		ViewHolder viewHolder=null;
		View view = convertView;
		if (convertView == null) {
			// Inflated without a parent, so the root's layout params from XML are not applied.
			view = LayoutInflater.from(context).inflate(R.layout.news_more_title_dialog_item_second,null);
			viewHolder = new ViewHolder();
			viewHolder.text=(TextView)view.findViewById(R.id.tv_title_dialog);
			viewHolder.rl_title = (RelativeLayout)view.findViewById(R.id.rl_title);
			view.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) view.getTag();
		}
		Node sort = list.get(position);
		viewHolder.text.setText(sort.getName());
		// Both branches set a colour, which resets views reused from other positions.
		if(position ==selectItem){
			viewHolder.rl_title.setBackgroundColor(context.getResources().getColor(R.color.news_second_sort));
		}else{
			viewHolder.rl_title.setBackgroundColor(context.getResources().getColor(R.color.mid_bg));
			
		}
		return view;
	}

	class ViewHolder{
		public TextView text;
		private RelativeLayout rl_title;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

}
