package com.belviro.android.seller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment pager over a fixed list. The page titles are those of the seller wish tabs (unreplied,
 * replied, followed); a page past the titles has none.
 */
public class SellWishPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"未回复", "已回复", "已关注"};

    private List<Fragment> list;

    public SellWishPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < TITLES.length ? TITLES[position] : null;
    }
}
