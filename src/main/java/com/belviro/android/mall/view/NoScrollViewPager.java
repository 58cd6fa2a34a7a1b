/*
 * ViewPager whose swipe handling is gated by the scrollble flag, which is off by default. Page
 * changes made through setCurrentItem(int) jump without animation.
 */
package com.belviro.android.mall.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 默认不能用手指左右滑动切换页面的 ViewPager，通过 setCurrentItem 切换；
 * setScrollble(true) 后可以滑动。
 */
public class NoScrollViewPager extends ViewPager {
    private boolean scrollble = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With scrollble false the && short-circuits: the base pager never sees the event, and
        // returning false leaves it unconsumed.
        return scrollble && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here also keeps the pager from taking swipes away from its children.
        return scrollble && super.onInterceptTouchEvent(ev);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    public boolean isScrollble() {
        return scrollble;
    }

    /**
     * Only the one-argument overload changes; setCurrentItem(item, true) still animates.
     */
    @Override
    public void setCurrentItem(int item) {
        // 切换时不做滑动动画
        super.setCurrentItem(item, false);
    }
}
