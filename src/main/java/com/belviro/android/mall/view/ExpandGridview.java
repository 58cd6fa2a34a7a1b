/*
 * Measures the grid at the full height of all its rows, leaving scrolling to the parent.
 */
package com.belviro.android.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在滚动容器中展开全部条目的 GridView(不自带滚动)。
 */
public class ExpandGridview extends GridView {

    public ExpandGridview(Context context) {
        super(context);
    }

    public ExpandGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGridview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec and leaves the two mode
        // bits clear; with AT_MOST the grid sums all its rows up to that bound, while the width
        // spec passes through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
