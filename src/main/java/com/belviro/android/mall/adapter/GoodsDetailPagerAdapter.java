/*
 * Gives the product page's ViewPager one fragment per position from the supplied list, with the
 * page title taken from the array at the same index.
 */
package com.belviro.android.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 商品页的三个页签(商品、详情、评价)，标题与页面一一对应。
 */
public class GoodsDetailPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private String[] titles;

    public GoodsDetailPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager has no fragment for the
        // position, so the list entry is the instance shown.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes only from the fragment list, so extra titles are ignored.
        return fragmentList == null ? 0 : fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With 3 fragments and 2 titles, position 2 gets a null title instead of an index error.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
