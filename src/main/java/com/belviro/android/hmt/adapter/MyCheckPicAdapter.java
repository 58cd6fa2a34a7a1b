/*
 * Pages through cover pictures at full size, one ImageView per page, loading each entry's cover
 * picture address with Glide. Pages are created on demand in instantiateItem and removed in
 * destroyItem. The returned view doubles as the page key, which isViewFromObject matches by
 * identity.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belviro.android.hmt.entity.CoverSelectoinEntity;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 查看封面大图的翻页适配器
 */
public class MyCheckPicAdapter extends PagerAdapter {

	private Context mContext;
	private List<CoverSelectoinEntity.ResInfoBean> list;

	public MyCheckPicAdapter(Context mContext, List<CoverSelectoinEntity.ResInfoBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		// FIT_CENTER keeps the whole picture visible at its aspect ratio, leaving empty bars
		// instead of cropping.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Glide.with(mContext).load(list.get(position).getCoverPicture()).into(imageView);
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
