/*
 * Pages the emotion panel, where each page is a ready-made view held by its PageEntity rather than
 * built here. instantiateItem detaches that view from any earlier parent before adding it, because
 * a view can have only one parent and a page may be added again after POSITION_NONE forces a
 * refresh.
 */
package com.belviro.android.hmt.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.belviro.android.hmt.entity.PageEntity;

import java.util.List;

/**
 * 表情面板分页：前 sysPagerCount 页是系统表情，其后是自定义表情页
 */
public class EmotionAdapter extends PagerAdapter {

	private List<PageEntity> pageEntities;
	private int sysPagerCount;

	public EmotionAdapter(List<PageEntity> pageEntities, int sysPagerCount) {
		this.pageEntities = pageEntities;
		this.sysPagerCount = sysPagerCount;
	}

	public int getSysPagerCount() {
		return sysPagerCount;
	}

	@Override
	public int getCount() {
		return pageEntities == null ? 0 : pageEntities.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// 页面增删后让 ViewPager 重新取页
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageEntities.get(position).getView();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This removes the view from the pager but leaves it in its PageEntity, so the same view
		// is reused when the page comes back.
		container.removeView((View) object);
	}
}
