/*
 * Pages a ViewPager through a list of views the caller has already built, using each view itself
 * as its page key and attaching or detaching it as pages come and go.
 */
package com.belviro.android.tradecircle.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以现成的 View 列表为页的 PagerAdapter。
 */
public class SingleExhibitsPageradapter extends PagerAdapter {

    private List<View> viewList;

    public SingleExhibitsPageradapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the view itself, so identity comparison
        // matches a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // A view can have only one parent, and addView throws IllegalStateException for a view
        // that is still attached, so any old parent is detached first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list and can be added again later.
        container.removeView((View) object);
    }
}
