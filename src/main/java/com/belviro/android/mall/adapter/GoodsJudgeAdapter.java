/*
 * Shows product reviews in a list: each row holds the buyer name, purchase date, review date, a
 * star rating, the review text and an optional product spec line. Rows are recycled through
 * ViewHolder tags, and getView rewrites every field from the GoodsJudgeDetailEntity at the
 * position.
 */
package com.belviro.android.mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.mall.entity.GoodsJudgeDetailEntity;

import java.util.List;

public class GoodsJudgeAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsJudgeDetailEntity> goodsJudgeEntities;

	/**
	 * The list is kept by reference; the adapter reads it on each getCount and getView call.
	 */
	public GoodsJudgeAdapter(List<GoodsJudgeDetailEntity> goodsJudgeEntities, Context context) {
		this.goodsJudgeEntities = goodsJudgeEntities;
		this.context = context;
	}

	@Override
	public int getCount() {
		return goodsJudgeEntities.size();
	}

	@Override
	public Object getItem(int position) {

		return goodsJudgeEntities.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null root means the layout params declared on the row's root
			// element are not applied by this call.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_judge, null);
			viewHolder.buyerName = (TextView) convertView.findViewById(R.id.buyer_name);
			viewHolder.buyTime = (TextView) convertView.findViewById(R.id.buy_time);
			viewHolder.judge_time = (TextView) convertView.findViewById(R.id.judge_time);
			viewHolder.judgeNum = (RatingBar) convertView.findViewById(R.id.judge_number);
			viewHolder.judgeContent = (TextView) convertView.findViewById(R.id.judge_content);
			viewHolder.goods_property_color = (TextView) convertView.findViewById(R.id.goods_property_color);
			convertView.setTag(viewHolder);
		} else {
			// Reuses the holder stored by setTag when the row was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GoodsJudgeDetailEntity goodsJudgeDetailEntity = goodsJudgeEntities.get(position);
		viewHolder.buyerName.setText(goodsJudgeDetailEntity.getUsername());
		viewHolder.buyTime.setText(goodsJudgeDetailEntity.getBuyDate());
		viewHolder.judge_time.setText(goodsJudgeDetailEntity.getCommentDate());
		viewHolder.judgeNum.setRating(goodsJudgeDetailEntity.getScore());
		viewHolder.judgeContent.setText(goodsJudgeDetailEntity.getContent());
		// TextUtils.isEmpty already treats null as empty, so the spec shows only when it has text;
		// the GONE branch is needed because a recycled row may still show the previous review's
		// spec.
		if(goodsJudgeDetailEntity.getProductSpec() != null && !TextUtils.isEmpty(goodsJudgeDetailEntity.getProductSpec())){
			viewHolder.goods_property_color.setVisibility(View.VISIBLE);
			viewHolder.goods_property_color.setText(goodsJudgeDetailEntity.getProductSpec());
		}else{
			viewHolder.goods_property_color.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView buyerName;
		TextView buyTime;
		TextView judge_time;
		RatingBar judgeNum;
		TextView judgeContent;
		TextView GoodsSize;
		TextView goods_property_color;

	}

}
