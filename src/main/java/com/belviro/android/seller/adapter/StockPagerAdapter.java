/*
 * Supplies fragments from a list to a ViewPager, letting FragmentStatePagerAdapter save and
 * restore their state as pages leave and return.
 */
package com.belviro.android.seller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class StockPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> list;
    private int pagetCount;
    private FragmentManager fm;

    public StockPagerAdapter(FragmentManager fm, List<Fragment> list, int pagetCount) {
        super(fm);
        this.fm = fm;
        this.list = list;
        this.pagetCount = pagetCount;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        // The count comes from the constructor, not from the list, so it must not exceed the list
        // size or getItem fails for the extra positions.
        return pagetCount;
    }
}
