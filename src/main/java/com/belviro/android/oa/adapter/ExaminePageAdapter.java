/*
 * Pages a FragmentPagerAdapter over a given list of fragments, with optional tab titles in a
 * separate list.
 */
package com.belviro.android.oa.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 审批列表的分页(待审核/审核通过/审核拒绝等)，标签文字由 setTitList 给出。
 */
public class ExaminePageAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments;
    private List<String> titList;

    public ExaminePageAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * 必须在 setAdapter 之前调用，TabLayout 从 getPageTitle 取标签
     */
    public void setTitList(List<String> titList) {
        this.titList = titList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's fragment at that position; it is not created here.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages, but getItem is then never safe to call.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles, or fewer titles than pages, give a null title for those positions
        // instead of throwing.
        if (titList == null || position >= titList.size()) {
            return null;
        }
        return titList.get(position);
    }
}
