/*
 * Supplies log-list fragments to a ViewPager with fixed tab titles. Page order follows the
 * fragment list, so the caller must put the received-logs fragment first and the sent-logs
 * fragment second to match TITLES.
 */
package com.belviro.android.oa.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 看日志的两页：收到的日志、我发出的日志。
 */
public class LooklogFragmentPageAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"收到的日志", "我发出的日志"};

    private List<Fragment> list;
    private Context context;

    public LooklogFragmentPageAdapter(FragmentManager fm, List<Fragment> list, Context context) {
        super(fm);
        this.list = list;
        this.context = context;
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
        // Positions past the two titles get no title instead of an index error.
        return position < TITLES.length ? TITLES[position] : null;
    }
}
