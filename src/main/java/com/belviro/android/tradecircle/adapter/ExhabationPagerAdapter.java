/*
 * Feeds a ViewPager from a fixed list of fragments and gives each position a title for the tab
 * strip.
 */
package com.belviro.android.tradecircle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的 Fragment 分页适配器，标题给 TabLayout 用。
 */
public class ExhabationPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private String[] titles;

    public ExhabationPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A title array that is null or shorter than the list yields an empty title, so the two
        // may differ in length.
        if (titles != null && position < titles.length) {
            return titles[position];
        }
        return "";
    }
}
