/*
 * ViewPager that turns off child and padding clipping, so neighbouring pages can be drawn outside
 * its bounds and inside its padding.
 */
package com.belviro.android.mall.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 画廊式 ViewPager：子页面不裁剪，左右两页露出一部分。
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
        init();
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClipChildren(false);
        setClipToPadding(false);
    }
}
