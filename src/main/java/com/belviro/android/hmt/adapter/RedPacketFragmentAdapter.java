/*
 * Supplies a fixed list of red packet fragments as pager tabs, taking each tab title from the
 * entry at the same index in tabList. The two lists must line up by index, and tabList needs at
 * least as many entries as there are fragments. selectNewFragment is meant to be called on a tab
 * change to drop keyboard focus.
 */
package com.belviro.android.hmt.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belviro.android.hmt.entity.TabItemEntity;
import com.belviro.android.hmt.fragment.RedBaseFragment;

import java.util.List;

/**
 * 发红包页的标签页：每个标签对应一种红包的 RedBaseFragment
 */
public class RedPacketFragmentAdapter extends FragmentPagerAdapter {

	private List<TabItemEntity> tabList;
	private List<RedBaseFragment> fragmentList;

	public RedPacketFragmentAdapter(FragmentManager fm, List<TabItemEntity> tabList, List<RedBaseFragment> fragmentList) {
		super(fm);
		this.tabList = tabList;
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

	@Override
	public CharSequence getPageTitle(int position) {
		return tabList.get(position).getTitle();
	}

	/**
	 * 切换到新的标签页时收起软键盘，避免输入框焦点留在上一页
	 */
	public void selectNewFragment() {
		// Fragments are checked in order, and the method returns at the first one whose activity
		// has a focused view. A fragment with no activity yet is skipped.
		for (RedBaseFragment fragment : fragmentList) {
			Activity activity = fragment.getActivity();
			View focus = activity == null ? null : activity.getCurrentFocus();
			if (focus != null) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// Flag 0 hides the keyboard with no extra conditions.
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
				}
				focus.clearFocus();
				return;
			}
		}
	}
}
