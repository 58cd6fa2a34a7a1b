/*
 * Presents a fixed list of BaseFragment pages to a ViewPager through FragmentPagerAdapter. getItem
 * returns the stored instance for each position. A null list yields no pages.
 */
package com.belviro.android.hmt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belviro.android.hmt.base.BaseFragment;

import java.util.List;

/**
 * 群组页的标签页适配器
 */
public class SchoolingAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> fragmentList;

	public SchoolingAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList == null ? 0 : fragmentList.size();
	}
}
