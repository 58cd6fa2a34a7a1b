/*
 * Wraps another PagerAdapter so a ViewPager can scroll without end. It reports a huge page count
 * and folds every position back onto the inner adapter with a modulo. Page state, update brackets
 * and data observers are all handed to the inner adapter.
 */
package com.belviro.android.mall.view;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 包装另一个 PagerAdapter，使页面可以无限循环滑动：页数很大，实际位置取余。
 */
public class InfinitePagerAdapter extends PagerAdapter {
    private final PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        // An empty inner adapter reports 0 pages, so the pager asks for no position. Otherwise the
        // count is Integer.MAX_VALUE, giving a practically endless range.
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 7 with 3 real pages maps to 7 % 3 = 1, so the same inner page backs positions
        // 1, 4, 7 and so on.
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Uses the same modulo as instantiateItem, so the inner adapter destroys the very page it
        // created.
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader) {
        adapter.restoreState(bundle, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers are registered on the inner adapter, so its own change notifications reach
        // them directly.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        // The inner adapter is notified first, which reaches the forwarded observers; the
        // wrapper's base notification runs after it.
        adapter.notifyDataSetChanged();
        super.notifyDataSetChanged();
    }
}
