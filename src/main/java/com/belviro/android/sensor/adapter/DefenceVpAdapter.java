/*
 * Supplies a caller-built list of DefenceListFragment pages to a pager and titles each page by its
 * position from a fixed three-entry array.
 */
package com.belviro.android.sensor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belviro.android.sensor.view.defence.DefenceListFragment;

import java.util.ArrayList;
import java.util.List;

public class DefenceVpAdapter extends FragmentPagerAdapter {

    /**
     * Titles are matched to fragments by index only, so the list should be in the same order. A
     * list of four or more pages makes getPageTitle throw for position 3.
     */
    private String[] mTitles = {"在家模式", "外出模式", "睡眠模式"};
    private List<DefenceListFragment> fragments = new ArrayList<>();

    public DefenceVpAdapter(FragmentManager fm, List<DefenceListFragment> list) {
        super(fm);
        fragments = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so getItem is never asked for a position.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }


}
