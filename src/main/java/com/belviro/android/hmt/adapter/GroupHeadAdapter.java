/*
 * Pages full-size images from a list of image addresses. Each image is loaded with Glide and
 * center-cropped to fill its page. A tap on any page calls a single no-argument callback. That
 * callback defaults to the context when the context implements ItemClick, and setItemClick can
 * replace it.
 */
package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.PagerAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 群头像 / 群背景图片翻页，点击图片时回调 ItemClick
 */
public class GroupHeadAdapter extends PagerAdapter {

	public interface ItemClick {
		void onItemClickListener();
	}

	private Context mContext;
	private List<String> list;
	private ItemClick itemClick;

	public GroupHeadAdapter(Context mContext, List<String> list) {
		this.mContext = mContext;
		this.list = list;
		// Lets a hosting screen receive taps without calling setItemClick. A later setItemClick
		// overrides this choice.
		if (mContext instanceof ItemClick) {
			this.itemClick = (ItemClick) mContext;
		}
	}

	public ItemClick getItemClick() {
		return itemClick;
	}

	public void setItemClick(ItemClick itemClick) {
		this.itemClick = itemClick;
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
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a changed
		// list shows its new images instead of cached views.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Glide.with(mContext).load(list.get(position)).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No page index is passed to the callback.
				if (itemClick != null) {
					itemClick.onItemClickListener();
				}
			}
		});
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
